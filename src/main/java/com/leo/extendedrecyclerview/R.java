package com.leo.extendedrecyclerview;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
    public static final class styleable {
        /**
         * The <code>View</code> subclass to use by the <code>RecyclerView</code> to render its
         * items.
         * <p>
         * This class must extend <code>View</code> and have a constructor which takes
         * <code>(Context, AttributeSet)</code> as parameters.
         * </p>
         * @attr ref android.support.v7.recyclerview.R.styleable#RecyclerView_android_orientation
         * @attr ref android.support.v7.recyclerview.R.styleable#RecyclerView_layoutManager
         * @attr ref android.support.v7.recyclerview.R.styleable#RecyclerView_reverseLayout
         * @attr ref android.support.v7.recyclerview.R.styleable#RecyclerView_spanCount
         * @attr ref android.support.v7.recyclerview.R.styleable#RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
            0x10100c4, 0x7f010051, 0x7f010052, 0x7f010053,
            0x7f010054
        };
        /**
          <p>This symbol is the offset where the <code>android.R.attr.orientation</code>
          attribute's value can be found in the {@link #RecyclerView} array.
          @attr name android:orientation
        */
        public static final int RecyclerView_android_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link #RecyclerView_layoutManager}
          attribute's value can be found in the {@link #RecyclerView} array.

          <p>May be a fully qualified class name, for example, <code>com.example.MyClass
          </code>. Specify package name when class name is not unique, for example,
          <code>.MyClass</code>. In addition, <code>RecyclerView</code> will use the default
          <code>RecyclerView.LayoutManager</code> if none is specified.
          @attr name com.leo.extendedrecyclerview:layoutManager
        */
        public static final int RecyclerView_layoutManager = 1;
        /**
          <p>This symbol is the offset where the {@link #RecyclerView_reverseLayout}
          attribute's value can be found in the {@link #RecyclerView} array.
          @attr description
           When set to true, items in the <code>RecyclerView</code> will be laid in the reverse
           order, meaning that items will be laid out starting from the end of UI.

           If you are using the <code>android:orientation</code> attribute, the adapter position of
           the items will stay the same but the layout will start from bottom-right of the list. In
           cases like a vertical list, adapter position <code>0</code> might start at the end of the
           list as opposed to top.

           If set to <code>false</code>, items will be laid out starting from the top-left of the UI.

           When using a <code>LinearLayoutManager</code>, if orientation is
           <code>VERTICAL</code> and this field is set to <code>true</code>, the layout
           is said to be flipped -- in terms of scroll direction, it means that smaller indices
           will be laid out towards the bottom of UI and larger indices will be laid towards the
           top. If attr <code>android:orientation</code> is <code>HORIZONTAL</code> then the
           layout is said to be flipped if this attribute is <code>true</code>.

           Note that <code>reverseLayout</code> only affects
           {@link android.support.v7.widget.LinearLayoutManager
           LinearLayoutManager} and subclasses.
           @attr name com.leo.extendedrecyclerview:reverseLayout
        */
        public static final int RecyclerView_reverseLayout = 3;
        /**
          <p>This symbol is the offset where the {@link #RecyclerView_spanCount}
          attribute's value can be found in the {@link #RecyclerView} array.
          @attr description
          Controls how many columns such a layout contains inside a
          <code>RecyclerView</code> when using a
          {@link android.support.v7.widget.GridLayoutManager GridLayoutManager}.
          Must be a positive integer, with 1 being the default.
           @attr name com.leo.extendedrecyclerview:spanCount
        */
        public static final int RecyclerView_spanCount = 2;
        /**
          <p>This symbol is the offset where the {@link #RecyclerView_stackFromEnd}
          attribute's value can be found in the {@link #RecyclerView} array.
          @attr description
          Used when <code>RecyclerView</code> is in beginning of the layout.
           By default, <code>RecyclerView</code> lays out its children in the same order
           from the starting edge, e.g. append to the end.
           When you set this flag, <code>RecyclerView</code> will layout its children from end edge,
           e.g prepend to the start.

           <p>When using a <code>LinearLayoutManager</code>, if orientation is
           <code>VERTICAL</code>, it will align the children to the bottom and layout towards the
           top. If the layout is <code>HORIZONTAL</code>, it will align children to right and
           layout towards left.

           This attribute only takes effect if a {@link LinearLayoutManager} is used.
           @attr name com.leo.extendedrecyclerview:stackFromEnd
        */
        public static final int RecyclerView_stackFromEnd = 4;
        /**
         *  extendedrecyclerview属性
         *  <p>包括
         *  <ul>
         *  <li>{@link #extendedrecyclerview_layout_empty layout_empty}</li>
         *  <li>{@link #extendedrecyclerview_layout_moreProgress layout_moreProgress}</li>
         *  <li>{@link #extendedrecyclerview_layout_progress layout_progress}</li>
         *  <li>{@link #extendedrecyclerview_recyclerClipToPadding recyclerClipToPadding}</li>
         *  <li>{@link #extendedrecyclerview_recyclerPadding recyclerPadding}</li>
         *  <li>{@link #extendedrecyclerview_recyclerPaddingBottom recyclerPaddingBottom}</li>
         *  <li>{@link #extendedrecyclerview_recyclerPaddingLeft recyclerPaddingLeft}</li>
         *  <li>{@link #extendedrecyclerview_recyclerPaddingRight recyclerPaddingRight}</li>
         *  <li>{@link #extendedrecyclerview_recyclerPaddingTop recyclerPaddingTop}</li>
         *  <li>{@link #extendedrecyclerview_scrollbarStyle scrollbarStyle}</li>
         *  <li>{@link #extendedrecyclerview_mainLayoutId mainLayoutId}</li>
         *  </ul>
         *  </p>
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_layout_empty
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_layout_moreProgress
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_layout_progress
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerClipToPadding
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerPadding
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerPaddingBottom
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerPaddingLeft
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerPaddingRight
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_recyclerPaddingTop
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_scrollbarStyle
         *@attr ref com.leo.extendedrecyclerview.R.styleable#extendedrecyclerview_mainLayoutId
         */
        public static final int[] extendedrecyclerview = {
            0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd,
            0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
            0x7f010102, 0x7f010103, 0x7f010104
        };
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_layout_empty}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          空布局
           @attr name com.leo.extendedrecyclerview:layout_empty
        */
        public static final int extendedrecyclerview_layout_empty = 0;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_layout_moreProgress}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          加载更多layout
           @attr name com.leo.extendedrecyclerview:layout_moreProgress
        */
        public static final int extendedrecyclerview_layout_moreProgress = 1;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_layout_progress}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          默认加载layout @attr name com.leo.extendedrecyclerview:layout_progress
        */
        public static final int extendedrecyclerview_layout_progress = 2;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_mainLayoutId}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          加载整个布局 @attr name com.leo.extendedrecyclerview:mainLayoutId
        */
        public static final int extendedrecyclerview_mainLayoutId = 10;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerClipToPadding}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          是否按padding裁剪
           @attr name com.leo.extendedrecyclerview:recyclerClipToPadding
        */
        public static final int extendedrecyclerview_recyclerClipToPadding = 3;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerPadding}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          Padding @attr name com.leo.extendedrecyclerview:recyclerPadding
        */
        public static final int extendedrecyclerview_recyclerPadding = 4;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerPaddingBottom}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          Bottom  Padding @attr name com.leo.extendedrecyclerview:recyclerPaddingBottom
        */
        public static final int extendedrecyclerview_recyclerPaddingBottom = 6;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerPaddingLeft}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          left @attr name com.leo.extendedrecyclerview:recyclerPaddingLeft
        */
        public static final int extendedrecyclerview_recyclerPaddingLeft = 7;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerPaddingRight}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          Right @attr name com.leo.extendedrecyclerview:recyclerPaddingRight
        */
        public static final int extendedrecyclerview_recyclerPaddingRight = 8;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_recyclerPaddingTop}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          top  @attr name com.leo.extendedrecyclerview:recyclerPaddingTop
        */
        public static final int extendedrecyclerview_recyclerPaddingTop = 5;
        /**
          <p>This symbol is the offset where the {@link #extendedrecyclerview_scrollbarStyle}
          attribute's value can be found in the {@link #extendedrecyclerview} array.
          @attr description
          滚动条类型 @attr name com.leo.extendedrecyclerview:scrollbarStyle
        */
        public static final int extendedrecyclerview_scrollbarStyle = 9;
    };
    public static final class layout {
        public static final int layout_more_progress = 0x7f040088;
        public static final int layout_progress = 0x7f040089;
        public static final int layout_progress_recyclerview = 0x7f04008a;
        public static final int layout_recyclerview_horizontalscroll = 0x7f04008b;
        public static final int layout_recyclerview_verticalscroll = 0x7f04008c;
    }

    public static final class attr {
        /**
          *Use {@code RecyclerView.LayoutManager} subclass by the <code>RecyclerView</code> to
           render its items.
           <p>
           Subclasses of <code>RecyclerView.LayoutManager</code> are:
           </p>
           <ul>
           <li>{@link android.support.v7.widget.LinearLayoutManager}</li>
           <li>{@link android.support.v7.widget.GridLayoutManager}</li>
           <li>{@link android.support.v7.widget.StaggeredGridLayoutManager}</li>
           </ul>
           @attr name com.leo.extendedrecyclerview:layoutManager
          
         */
        public static final int layoutManager = 0x7f010051;
        /**
         *  空布局
        @attr name com.leo.extendedrecyclerview:layout_empty
        */
        public static final int layout_empty = 0x7f0100fa;
        /**
         *  加载更多layout
        @attr name com.leo.extendedrecyclerview:layout_moreProgress
        */
        public static final int layout_moreProgress = 0x7f0100fb;
        /**
         *  默认加载layout
        @attr name com.leo.extendedrecyclerview:layout_progress
        */
        public static final int layout_progress = 0x7f0100fc;
        /**
         *  是否按padding裁剪
        @attr name com.leo.extendedrecyclerview:recyclerClipToPadding
        */
        public static final int recyclerClipToPadding = 0x7f0100fd;
        /**
         *  Padding
        @attr name com.leo.extendedrecyclerview:recyclerPadding
        */
        public static final int recyclerPadding = 0x7f0100fe;
        /**
         *  Bottom  Padding
        @attr name com.leo.extendedrecyclerview:recyclerPaddingBottom
        */
        public static final int recyclerPaddingBottom = 0x7f010100;
        /**
         *  left
        @attr name com.leo.extendedrecyclerview:recyclerPaddingLeft
        */
        public static final int recyclerPaddingLeft = 0x7f010101;
        /**
         *  Right
        @attr name com.leo.extendedrecyclerview:recyclerPaddingRight
        */
        public static final int recyclerPaddingRight = 0x7f010102;
        /**
         *  top
        @attr name com.leo.extendedrecyclerview:recyclerPaddingTop
        */
        public static final int recyclerPaddingTop = 0x7f0100ff;
        /**
         *  滚动条类型
        @attr name com.leo.extendedrecyclerview:scrollbarStyle
        */
        public static final int scrollbarStyle = 0x7f010103;
        /**
         *  加载整个布局
        @attr name com.leo.extendedrecyclerview:mainLayoutId
        */
        public static final int mainLayoutId = 0x7f010104;
        /**
         * Controls how many columns such a layout contains inside a
           <code>RecyclerView</code> when using a
           {@link android.support.v7.widget.GridLayoutManager GridLayoutManager}.
           Must be a positive integer, with 1 being the default.
           @attr name com.leo.extendedrecyclerview:spanCount
            */
        public static final int spanCount = 0x7f010052;
        /**
         * When set to true, items in the <code>RecyclerView</code> will be laid in the reverse
           order, meaning that items will be laid out starting from the end of UI.

           If you are using the <code>android:orientation</code> attribute, the adapter position of
           the items will stay the same but the layout will start from bottom-right of the list. In
           cases like a vertical list, adapter position <code>0</code> might start at the end of the
           list as opposed to top.

           If set to <code>false</code>, items will be laid out starting from the top-left of the UI.

           When using a <code>LinearLayoutManager</code>, if orientation is
           <code>VERTICAL</code> and this field is set to <code>true</code>, the layout
           is said to be flipped -- in terms of scroll direction, it means that smaller indices
           will be laid out towards the bottom of UI and larger indices will be laid towards the
           top. If attr <code>android:orientation</code> is <code>HORIZONTAL</code> then the
           layout is said to be flipped if this attribute is <code>true</code>.

           Note that <code>reverseLayout</code> only affects
           {@link android.support.v7.widget.LinearLayoutManager
           LinearLayoutManager} and subclasses.
           @attr name com.leo.extendedrecyclerview:reverseLayout
         */
        public static final int reverseLayout = 0x7f010053;
        /**
         * Used when <code>RecyclerView</code> is in beginning of the layout.
           By default, <code>RecyclerView</code> lays out its children in the same order
           from the starting edge, e.g. append to the end.
           When you set this flag, <code>RecyclerView</code> will layout its children from end edge,
           e.g prepend to the start.

           <p>When using a <code>LinearLayoutManager</code>, if orientation is
           <code>VERTICAL</code>, it will align the children to the bottom and layout towards the
           top. If the layout is <code>HORIZONTAL</code>, it will align children to right and
           layout towards left.

           This attribute only takes effect if a {@link LinearLayoutManager} is used.
           @attr name com.leo.extendedrecyclerview:stackFromEnd
         */
        public static final int stackFromEnd = 0x7f010054;
    }
    public static final class id {
        public static final int insideInset = 0x7f0f0021;
        public static final int insideOverlay = 0x7f0f0020;
        public static final int item_touch_helper_previous_elevation = 0x7f0f002d;
        public static final int outsideInset = 0x7f0f0023;
        public static final int outsideOverlay = 0x7f0f0022;
        public static final int recyclerview_swipe = 0x7f0f0030;
        public static final int ptr_layout = 0x7f0f0280;
        public static final int empty = 0x7f0f0281;
        public static final int more_progress = 0x7f0f0282;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09004a;
        public static final int swipe_progress_bar_height = 0x7f090051;
    }
}
