package com.selrolia.coverflowview;

public final class R {
    public static final class attr {
        public static final int coverflowGravity = 2130772174;
        public static final int coverflowLayoutMode = 2130772175;
        public static final int visibleViews = 2130772173;
    }

    public static final class id {
        public static final int bottom = 2131623972;
        public static final int center_vertical = 2131623975;
        public static final int match_parent = 2131623989;
        public static final int top = 2131623981;
        public static final int wrap_content = 2131623970;
    }

    public static final class string {
        public static final int app_name = 2131230781;
    }

    public static final class styleable {
        public static final int CoverFlowView_coverflowGravity = 1;
        public static final int CoverFlowView_coverflowLayoutMode = 2;
        public static final int CoverFlowView_visibleViews = 0;
        public static final int[] CoverFlowView = {2130772173, 2130772174, 2130772175};
    }
}
