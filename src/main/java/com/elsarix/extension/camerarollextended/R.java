package com.elsarix.extension.camerarollextended;

public final class R
{
    private R() {}

    public static final class color
    {
        private color() {}

        public static int default_text_color = 2131034219;
        public static int folder_text_color  = 2131034229;
    }
    public static final class dimen
    {
        private dimen() {}

        public static int folder_cover_size  = 2131099772;
        public static int image_size         = 2131099838;
        public static int space_size         = 2131099872;
    }
    public static final class drawable
    {
        private drawable() {}
        public static int action_btn            = 2131165276;
        public static int asv                   = 2131165330;
        public static int asy                   = 2131165331;
        public static int btn_back              = 2131165333;
        public static int btn_selected          = 2131165346;
        public static int btn_unselected        = 2131165347;
        public static int default_check         = 2131165381;
        public static int default_check_s       = 2131165382;
        public static int default_error         = 2131165383;
        public static int ic_menu_back          = 2131165430;
        public static int selector_indicator    = 2131165614;
        public static int text_indicator        = 2131165618;
    }
    public static final class id
    {
        private id() {}
        public static int btn_back          = 2131230884;
        public static int btn_back_txt      = 2131230885;
        public static int category_btn      = 2131230902;
        public static int checkmark         = 2131230911;
        public static int commit            = 2131230925;
        public static int cover             = 2131230939;
        public static int footer            = 2131230999;
        public static int grid              = 2131231007;
        public static int image             = 2131231065;
        public static int image_grid        = 2131231068;
        public static int indicator         = 2131231073;
        public static int mask              = 2131231099;
        public static int name              = 2131231304;
        public static int preview           = 2131231344;
        public static int size              = 2131231391;
        public static int timeline_area     = 2131231437;
    }
    public static final class layout
    {
        private layout() {}
        public static int activity_default      = 2131427356;
        public static int cmp_customer_actionbar = 2131427367;
        public static int fragment_multi_image  = 2131427387;
        public static int list_item_camera      = 2131427406;
        public static int list_item_folder      = 2131427407;
        public static int list_item_image       = 2131427408;
    }
    public static final class string
    {
        private string() {}
        public static int app_name                      = 2131689517;
        public static int btn_back                      = 2131689532;
        public static int btn_category                  = 2131689533;
        public static int btn_done                      = 2131689534;
        public static int btn_gone                      = 2131689535;
        public static int camera_text                   = 2131689548;
        public static int camerarollextended_extensionid = 2131689549;
        public static int folder_all                    = 2131689638;
        public static int msg_amount_limit              = 2131689712;
        public static int msg_no_camera                 = 2131689713;
        public static int preview                       = 2131689730;
        public static int timeline_area                 = 2131689751;
        public static int timeline_area_date            = 2131689752;
    }
}
