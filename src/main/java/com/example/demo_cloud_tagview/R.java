package com.example.demo_cloud_tagview;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020062;
        public static final int topic_close = 0x7f020073;
    }

    public static final class layout {
        public static final int tagview_item = 0x7f0400a5;
    }

    public static final class attr {
        /** 行间距
        */
        public static final int lineMargin = 0x7f01007a;
        /** tag间距
        */
        public static final int tagMargin = 0x7f01007b;
        /** 标签内从下方算起的padding距离
        */
        public static final int textPaddingBottom = 0x7f01007f;
        /** 标签内从左边算起的padding距离
        */
        public static final int textPaddingLeft = 0x7f01007c;
        /** 标签内从右边算起的padding距离
        */
        public static final int textPaddingRight = 0x7f01007d;
        /** 标签内从上方算起的padding距离
        */
        public static final int textPaddingTop = 0x7f01007e;
    }

    public static final class styleable {
        /**
         * 标签View属性
         * <p>包括
         * <ul>
         * <li>{@link #TagView_lineMargin lineMargin}</li>
         * <li>{@link #TagView_tagMargin tagMargin}</li>
         * <li>{@link #TagView_textPaddingLeft textPaddingLeft}</li>
         * <li>{@link #TagView_textPaddingRight textPaddingRight}</li>
         * <li>{@link #TagView_textPaddingTop textPaddingTop}</li>
         * <li>{@link #TagView_textPaddingBottom textPaddingBottom}</li>
         * </ul>
         * </p>
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_lineMargin
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_tagMargin
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_textPaddingLeft
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_textPaddingRight
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_textPaddingTop
         * @attr ref com.example.demo_cloud_tagview.R.styleable#TagView_textPaddingBottom
         */
        public static final int[] TagView = {
            0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
            0x7f01007e, 0x7f01007f
        };
        /**
          *行间距
          @attr name com.example.demo_cloud_tagview:lineMargin
        */
        public static final int TagView_lineMargin = 0;
        /**
          *tag间距
          @attr name com.example.demo_cloud_tagview:tagMargin
        */
        public static final int TagView_tagMargin = 1;
        /**
          *标签内从下方算起的padding距离
          @attr name com.example.demo_cloud_tagview:textPaddingBottom
        */
        public static final int TagView_textPaddingBottom = 5;
        /**
          *标签内从左边算起的padding距离
          @attr name com.example.demo_cloud_tagview:textPaddingLeft
        */
        public static final int TagView_textPaddingLeft = 2;
        /**
          *标签内从右边算起的padding距离
          @attr name com.example.demo_cloud_tagview:textPaddingRight
        */
        public static final int TagView_textPaddingRight = 3;
        /**
          *标签内从上方算起的padding距离
          @attr name com.example.demo_cloud_tagview:textPaddingTop
        */
        public static final int TagView_textPaddingTop = 4;
    };
    public static final class id {
        public static final int tv_tag_item_contain = 0x7f0f026a;
        public static final int tv_tag_item_delete = 0x7f0f02ab;
        public static final int tv_tag_item_delete_icon = 0x7f0f026c;
        public static final int tv_tag_item_delete_layout = 0x7f0f026b;
    }

}
