/*
 * Keeps sizes for title bars, article detail areas, pull-to-refresh lists, the side menu, banner
 * dots, toasts and other views as public static ints. init() fills each one from a fixed number
 * passed through DensityUtil.tranSize. The fields start at zero and nothing in this class calls
 * init(), so it must run before any view reads them, or those views get zero sizes. Each
 * assignment reads only its own literal and no other field, so their order inside init() does not
 * matter, and calling init() again recomputes every value.
 */
package com.jalvaro.taowaitao.constant;

import com.jalvaro.taowaitao.utils.DensityUtil;

/**
 * The fields are public and not final, so any code can overwrite a size after init(); the next
 * init() call puts the computed value back.
 */
public class LayoutConst {

    /**
     * Compile-time constants set here rather than by init(), and not read anywhere in this class.
     */
    public static final int layout_width = 750;
    public static final int layout_height = 1334;

    /***全屏可拖动值**/
    public static int sliding_menu_offset;

    /**启动页**/
    public static int logo_center_width;
    public static int logo_center_height;

    /**标题栏**/
    public static int titlebar_height;
    public static int titlebar_title_font_size;
    public static int titlebar_image_width;
    public static int titlebar_image_height;

    /**
     * Menu and back icons are square: init() passes the same number for width and height (41 and
     * 30), so each pair stays equal.
     */
    public static int titlebar_menu_width;
    public static int titlebar_menu_height;
    public static int titlebar_back_width;
    public static int titlebar_back_height;

    public static int titlebar_user_width;
    public static int titlebar_user_height;

    public static int titlebar_msg_img_width;
    public static int titlebar_msg_img_height;
    public static int titlebar_msg_img_margin_right;

    public static int titlebar_search_width;
    public static int titlebar_search_height;
    public static int titlebar_search_marginRight;

    /**
     * The message bubble is not square, 42 wide by 38 tall before scaling, and has equal top and
     * right margins of 8.
     */
    public static int titlebar_msg_buddle_width;
    public static int titlebar_msg_buddle_height;
    public static int titlebar_msg_buddle_margin_top;
    public static int titlebar_msg_buddle_margin_right;
    public static int titlebar_msg_text_size;

    /**
     * Ok and setting buttons both get 40 by 40, so they come out the same size as long as tranSize
     * returns the same result for the same input.
     */
    public static int titlebar_ok_width;
    public static int titlebar_ok_height;

    public static int titlebar_setting_width;
    public static int titlebar_setting_height;

    public static int titlebar_actionLeft_padding_left_right;
    public static int titlebar_actionRight_padding_left_right;

    public static int titlebar_shadow_height;


    /**文章详情按钮区域**/
    public static int detail_action_views_height;
    /**
     * The action bar passes 88, the same input as titlebar_height, so the two heights match. In
     * unscaled numbers the divider, 56 tall with a 12 top margin, ends at 68, inside the 88 bar.
     */
    public static int detail_action_text_height;
    public static int detail_action_textSize;
    public static int detail_action_divider_width;
    public static int detail_action_divider_height;
    public static int detail_action_divider_marginTop;
    public static int detail_action_bottom_divider_height;

    /**文章评注编辑区域**/
    public static int detail_remark_edit_container_height;
    public static int detail_remark_edit_container_paddingLeft_right;

    /**
     * Unscaled, the action row (100) plus the edit box (240) comes to 340 of the container's 382.
     */
    public static int detail_remark_edit_action_container_height;

    public static int detail_remark_edit_title_textSize;
    public static int detail_remark_edit_content_textSize;
    public static int detail_remark_edit_height;

    /**
     * One value (32) serves both sides of the cancel icon, while the ok icon has a separate width
     * of 42 and height of 32.
     */
    public static int detail_remark_edit_cancel_width_height;
    public static int detail_remark_edit_ok_width;
    public static int detail_remark_edit_ok_height;
    public static int detail_remark_edit_content_padding;

    /**详情常规样式**/
    public static int detail_item_detail_title_paddingTop;
    /**
     * Title left padding and content left and right margins all take the same input of 48.
     */
    public static int detail_item_detail_title_paddingBottom;
    public static int detail_item_detail_title_paddingLeft;
    public static int detail_item_detail_title_textSize;
    public static int detail_item_detail_content_marginTop;
    public static int detail_item_detail_content_marginBottom;
    public static int detail_item_detail_content_marginLeft;
    public static int detail_item_detail_content_marginRight;
    public static int detail_item_detail_content_textSize;
    public static int detail_edit_image_width;
    public static int detail_edit_image_height;

    /**列表PullToRefresh常量**/
    public static int list_pullToRefresh_topHeight;
    public static int list_pullToRefresh_bottomHeight;
    public static int list_pullToRefresh_timeText_font_size;
    public static int list_pullToRefresh_tip_font_size;
    public static int list_pullToRefresh_tip_marginTop;
    public static int list_pullToRefresh_tip_marginBottom;
    /**
     * Fields whose names end in _width_height, here and below, hold one value used for both
     * dimensions.
     */
    public static int list_pullToRefresh_arrawImage_width_height;


    /**启动页右上角按钮**/
    public static int entry_button_container_width_height;
    /**
     * Unscaled, the 56 button inside the 100 container leaves (100 - 56) / 2 = 22 on each side.
     */
    public static int  entry_button_width_height;
    public static int entry_error_tip_width;
    public static int entry_error_tip_height;

    public static int left_menu_dividerHeight;
    public static int left_menu_reg_container_height;
    public static int left_menu_reg_container_paddingLeft;
    public static int left_menu_reg_container_paddingTop_Bottom;
    public static int left_menu_login_reg_width;
    public static int left_menu_login_reg_height;
    public static int left_menu_login_reg_textSize;

    /**
     * The setting container height input, 97, equals that of left_menu_reg_container_height, so
     * the registration row and setting area get the same height.
     */
    public static int left_menu_setting_container_width;
    public static int left_menu_setting_container_height;
    public static int left_menu_setting_image_width;
    public static int left_menu_setting_image_height;

    /**轮播图指示点大小**/
    public static int list_loop_point_width;
    /**
     * Dots are 12 by 12 with 9 on each side, so each dot takes 12 + 9 + 9 = 30 units of row width
     * before scaling.
     */
    public static int list_loop_point_height;
    public static int list_loop_point_left_margin;
    public static int list_loop_point_right_margin;
    public static int list_loop_point_bottom_margin;
    public static int  list_content_text_size;

    /**微博分享按钮**/
    public static int weibo_button_width_height;



    /**
     * The toast box is 500 by 120 before scaling. Every icon pair below is at most 60 tall, half
     * the box height.
     */
    public static int toast_height;
    public static int toast_width;
    public static int toast_img_margin_left;
    public static int toast_text_margin_left;
    public static int toast_text_font_size;
    public static int toast_img_clear_success_width;
    public static int toast_img_clear_success_height;
    public static int toast_img_downloaded_width;
    public static int toast_img_downloaded_height;
    public static int toast_img_function_testing_width;
    public static int toast_img_function_testing_height;
    public static int toast_img_network_error_width;
    public static int toast_img_network_error_height;
    /**
     * Each line passes a literal to DensityUtil.tranSize and stores the result, and every
     * non-final field of the class is assigned here once. Call it before views read these values;
     * nothing else recomputes the fields.
     */
    public static void init() {
        //全屏可滑动量
        sliding_menu_offset = DensityUtil.tranSize(112);

        //启动页
        logo_center_width = DensityUtil.tranSize(720);
        logo_center_height = DensityUtil.tranSize(224);

        //标题条
        titlebar_height = DensityUtil.tranSize(88);
        // The input 34 is also used for detail_action_textSize, both remark edit text sizes and
        // toast_text_font_size, so all of these get one size.
        titlebar_title_font_size = DensityUtil.tranSize(34);
        titlebar_image_width = DensityUtil.tranSize(248);
        titlebar_image_height = DensityUtil.tranSize(68);

        titlebar_menu_width = DensityUtil.tranSize(41);
        titlebar_menu_height = DensityUtil.tranSize(41);
        titlebar_back_width = DensityUtil.tranSize(30);
        titlebar_back_height = DensityUtil.tranSize(30);

        titlebar_user_width = DensityUtil.tranSize(50);
        titlebar_user_height = DensityUtil.tranSize(50);

        // At 100 square, the message image is larger than every other title-bar icon, which range
        // from 30 (back) to 50 (user).
        titlebar_msg_img_width = DensityUtil.tranSize(100);
        titlebar_msg_img_height = DensityUtil.tranSize(100);
        titlebar_msg_img_margin_right = DensityUtil.tranSize(12);

        titlebar_search_width = DensityUtil.tranSize(43);
        titlebar_search_height = DensityUtil.tranSize(43);
        titlebar_search_marginRight = DensityUtil.tranSize(25);

        titlebar_msg_buddle_width = DensityUtil.tranSize(42);
        titlebar_msg_buddle_height = DensityUtil.tranSize(38);
        titlebar_msg_buddle_margin_top = DensityUtil.tranSize(8);
        titlebar_msg_buddle_margin_right = DensityUtil.tranSize(8);
        titlebar_msg_text_size = DensityUtil.tranSize(16);

        titlebar_ok_width = DensityUtil.tranSize(40);
        titlebar_ok_height = DensityUtil.tranSize(40);

        titlebar_setting_width = DensityUtil.tranSize(40);
        titlebar_setting_height = DensityUtil.tranSize(40);

        // Left and right action paddings are separate fields but both take 25, the same as
        // titlebar_search_marginRight.
        titlebar_actionLeft_padding_left_right = DensityUtil.tranSize(25);
        titlebar_actionRight_padding_left_right = DensityUtil.tranSize(25);

        titlebar_shadow_height = DensityUtil.tranSize(15);

        //详情按钮区
        detail_action_views_height = DensityUtil.tranSize(88);
        detail_action_text_height = DensityUtil.tranSize(80);
        detail_action_textSize = DensityUtil.tranSize(34);
        detail_action_divider_width = DensityUtil.tranSize(2);
        detail_action_divider_height = DensityUtil.tranSize(56);
        detail_action_divider_marginTop = DensityUtil.tranSize(12);
        detail_action_bottom_divider_height = DensityUtil.tranSize(2);

        //详情评论编辑区
        detail_remark_edit_container_height = DensityUtil.tranSize(382);
        detail_remark_edit_container_paddingLeft_right = DensityUtil.tranSize(45);

        detail_remark_edit_action_container_height = DensityUtil.tranSize(100);

        detail_remark_edit_title_textSize = DensityUtil.tranSize(34);
        detail_remark_edit_content_textSize = DensityUtil.tranSize(34);
        detail_remark_edit_height = DensityUtil.tranSize(240);

        detail_remark_edit_cancel_width_height = DensityUtil.tranSize(32);
        detail_remark_edit_ok_width = DensityUtil.tranSize(42);
        detail_remark_edit_ok_height = DensityUtil.tranSize(32);

        detail_remark_edit_content_padding = DensityUtil.tranSize(20);

        //常规详情
        detail_item_detail_title_paddingTop = DensityUtil.tranSize(53);
        detail_item_detail_title_paddingBottom = DensityUtil.tranSize(12);
        detail_item_detail_title_paddingLeft = DensityUtil.tranSize(48);
        detail_item_detail_title_textSize = DensityUtil.tranSize(26);
        detail_item_detail_content_marginTop = DensityUtil.tranSize(18);
        detail_item_detail_content_marginBottom = DensityUtil.tranSize(12);
        detail_item_detail_content_marginLeft = DensityUtil.tranSize(48);
        detail_item_detail_content_marginRight = DensityUtil.tranSize(48);
        detail_item_detail_content_textSize = DensityUtil.tranSize(32);
        detail_edit_image_width = DensityUtil.tranSize(46);
        detail_edit_image_height = DensityUtil.tranSize(46);


        //列表下拉刷新
        list_pullToRefresh_topHeight = DensityUtil.tranSize(60);
        list_pullToRefresh_bottomHeight = DensityUtil.tranSize(20);
        // Assigned out of field-declaration order, which is harmless because no assignment here
        // reads another field.
        list_pullToRefresh_arrawImage_width_height = DensityUtil.tranSize(60);
        list_pullToRefresh_timeText_font_size = DensityUtil.tranSize(24);
        list_pullToRefresh_tip_font_size = DensityUtil.tranSize(30);
        list_pullToRefresh_tip_marginTop = DensityUtil.tranSize(12);
        list_pullToRefresh_tip_marginBottom = DensityUtil.tranSize(8);

        //启动页右上角按钮
        entry_button_container_width_height = DensityUtil.tranSize(100);
        entry_button_width_height = DensityUtil.tranSize(56);
        entry_error_tip_width = DensityUtil.tranSize(492);
        entry_error_tip_height = DensityUtil.tranSize(190);


        //左侧菜单
        left_menu_dividerHeight = DensityUtil.tranSize(4);
        left_menu_reg_container_height = DensityUtil.tranSize(97);
        left_menu_reg_container_paddingLeft = DensityUtil.tranSize(38);
        left_menu_reg_container_paddingTop_Bottom = DensityUtil.tranSize(10);
        left_menu_login_reg_width = DensityUtil.tranSize(225);
        left_menu_login_reg_height = DensityUtil.tranSize(77);
        left_menu_login_reg_textSize = DensityUtil.tranSize(30);

        left_menu_setting_container_width = DensityUtil.tranSize(119);
        left_menu_setting_container_height = DensityUtil.tranSize(97);
        left_menu_setting_image_width = DensityUtil.tranSize(39);
        left_menu_setting_image_height = DensityUtil.tranSize(40);

        //轮播图指示点
        list_loop_point_width = DensityUtil.tranSize(12);
        list_loop_point_height = DensityUtil.tranSize(12);
        list_loop_point_left_margin = DensityUtil.tranSize(9);
        list_loop_point_right_margin = DensityUtil.tranSize(9);
        list_loop_point_bottom_margin = DensityUtil.tranSize(18);

        //文章内容统一大小
        list_content_text_size = DensityUtil.tranSize(27);


        // 微博分享按钮
        weibo_button_width_height = DensityUtil.tranSize(100);

        /**
         * Toast
         */
        toast_height = DensityUtil.tranSize(120);
        toast_width = DensityUtil.tranSize(500);
        toast_img_margin_left = DensityUtil.tranSize(30);
        toast_text_margin_left = DensityUtil.tranSize(35);
        toast_text_font_size = DensityUtil.tranSize(34);

        // Each toast icon has its own width and height pair, from 42 by 34 for clear-success up to
        // 62 by 60 for network-error.
        toast_img_clear_success_width = DensityUtil.tranSize(42);
        toast_img_clear_success_height = DensityUtil.tranSize(34);

        toast_img_downloaded_width = DensityUtil.tranSize(38);
        toast_img_downloaded_height = DensityUtil.tranSize(36);

        toast_img_function_testing_width = DensityUtil.tranSize(52);
        toast_img_function_testing_height = DensityUtil.tranSize(50);

        // Last assignments. A new field declared above also needs a line in init(), or it stays 0
        // after init() runs.
        toast_img_network_error_width = DensityUtil.tranSize(62);
        toast_img_network_error_height = DensityUtil.tranSize(60);
    }
}
