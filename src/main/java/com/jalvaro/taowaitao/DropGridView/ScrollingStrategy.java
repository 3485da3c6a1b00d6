/*
 * Pluggable hook that the drag-and-drop grid calls with pointer coordinates; it returns a boolean.
 */
package com.jalvaro.taowaitao.DropGridView;

public interface ScrollingStrategy {

	public boolean performScrolling(int x, int y, CoolDragAndDropGridView adapterView);
}
