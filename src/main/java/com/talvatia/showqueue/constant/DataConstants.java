/*
 * Defines shared constant codes, mostly short string or int values, grouped into nested interfaces
 * and two enums so that every caller compares against the same values. Because the outer type is
 * an interface, every field is implicitly public static final and every nested type is public and
 * static. Many groups use two-digit strings like "00" and "01", and the same string means
 * different things in different groups, so a value is only meaningful together with its group. A
 * few groups also gather several of their own codes into a list.
 */
package com.talvatia.showqueue.constant;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The String and int fields are compile-time constants, so their values are copied into calling
 * classes when those are compiled; after changing one, the callers must be recompiled too. Lists
 * and arrays are not copied this way.
 */
public interface DataConstants {

    int KEY_NO_DOUBLE_CLICK = 999;

    int ORDER_PAY_TIME_OUT = 15;//线上支付下单超过15s的订单算支付超时，锁定桌台

    String STOCK_CACHE = "stock_cache_";


    /**
     * Reservation states as two-digit codes; NP_DONE_LIST gathers the two that are neither
     * cancelled nor done.
     */
    interface DeskReserveState {

        String NO_CONFIRM = "00";            //待确认
        String CONFIRM = "01";          //待入座
        String CANCEL = "02";          //已取消
        String DONE = "03";             //已完成

        /**
         * Holds "00" and "01": contains("01") is true, contains("02") and contains("03") are
         * false. Arrays.asList gives a fixed-size list, so add or remove throws
         * UnsupportedOperationException, though set still writes through.
         */
        List<String> NP_DONE_LIST = Arrays.asList(NO_CONFIRM, CONFIRM);

    }

    interface DeskReserveType {
        String SW = "1";                //商务
        String QL = "2";                //亲朋
        String JT = "3";                //家庭小聚
        String PY = "4";             //朋友聚餐
    }

    interface RemarkType {
        String ORDER_REMARK = "01";                //订单备注
        String REFUND_REMARK = "02";
        String RETURN_DISH_REMARK = "03";
        String STARP_REMARK = "04";
        String STOCK_IN_BOOK_REMARK = "05";
        String STOCK_RETURN_REMARK = "06";
        String DISCOUNT_DISH_REASON = "07";
        String CANCEL_ORDER = "08";

    }

    interface ShopType {

        String OTHER_00 = "00";
        /**
         * 加盟
         */
        String JION_01 = "01";
        /**
         * 直营
         */
        String DIRECT_02 = "02";
        /**
         * 库
         */
        String STOCK_03 = "03";
        /**
         * 合作商
         */
        String COOPERATE_04 = "04";

        /**
         * 托管
         */
        String TRUSTEENSHIP_05 = "05";

        /**
         * 加工
         */
        String WORKSHOP_06 = "06";
    }

    interface VerifyType {
        String VERIFY_PWD = "03";   // 1,密码   2，密码 6者皆可(包括指纹)
        String SHOP_CONFIRM = "06";   // 18,密码确认
    }

    interface ProductAmtCalc {
        String COUNT_MULTIPLY_PRICE = "0";      // 商品详情
        String TOTAL_AMT_DIV_COUNT = "1";      // 总金额/数量
        String TOTAL_AMT_DIV_PRICE = "2";      // 总金额/单价
    }

    interface StockCheckStatus {
        String WAIT_CONFIRM = "01";   // 1,待确认
        /**
         * Same name as DeskReserveState.NO_CONFIRM but a different value ("02" here, "00" there),
         * so the two cannot be swapped.
         */
        String NO_CONFIRM = "02";   // 02,没确认
    }

    interface AlignmentMode {
        /**
         * NO_SET "00" stands apart from the three real alignments "01" to "03".
         */
        String NO_SET = "00";
        String LEFT = "01";   // 01,左
        String CENTER = "02";   // 02,中
        String RIGHT = "03";
    }

    interface DBTicketType {
        int TICKET = 0; //小票
        int LABEL = 1;//标签
    }

    interface TicketInternetType {
        int NONE = 0;// 本地
        int SERVER = 1;// 服务端
        int CLIENT = 2;// 客户端
    }

    interface DBTicketAction {
        int MAKE_UP = 1; // 补单
        int PRINT_LIST = 2; // 参与小票打印
        int CENTER_RSP_STATE = 3; // 商户侧
    }

    interface CmdPrintState {
        /**
         * Values pair up by stage, send 0/1, print 2/3, response 4/5, with the failure code even
         * and the success code odd in each pair.
         */
        int SEND_FAILED = 0;
        int SEND_SUCCESS = 1;
        int PRINT_FAILED = 2;
        int PRINT_SUCCESS = 3;
        int RSP_FAILED = 4;
        int RSP_SUCCESS = 5;
    }

    /**
     * Twenty-six single-letter strings in alphabetical order, so index 0 gives "A" and index 25
     * gives "Z"; any index outside 0 to 25 throws ArrayIndexOutOfBoundsException. The array
     * reference is final but its elements are not, so a write to LETTER[i] is seen by every user.
     */
    String[] LETTER =  new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};


    /**
     * Values are declared out of numeric order, "00", then "02", then "01", so refer to each by
     * name rather than by position.
     */
    interface FavbType {
        /**
         * 满减
         */
        String FULL_REDUCTION = "00";
        /**
         * 品项
         */
        String SINGLE_DISCONENT = "02";

        /**
         * 整单打折
         */
        String DISCONET = "01";
    }

    interface TicketDeviceType {
        int IN_TICKET = 0;// 本地小票
        int USB_TICKET = 1;// USB标签
        int NETWORK_TICKET = 2;// 网络小票
    }


    interface DishTicketSortType {

        String SORT_BY_ORDER = "00";            //按照整单排列
        String SORT_BY_GOODS = "01";          //按照商品排列

    }

    interface TicketType {
        int ALL = 0;// 所有
        int SP_LIST = 1;// 商品清单
        /**
         * TICKET is 2 here, while DBTicketType.TICKET and PrintType.ORDER_TICKET are 0; the three
         * are not interchangeable.
         */
        int TICKET = 2;// 小票
        int BACK_KITCHEN = 3;//后厨单
    }

    interface ErrorOrderType {

        String MORE_PAY = "01";            //多付
        String OVER_PAY_AMT = "02";          //超支
        String LESS_PAY_AMT = "03";        //少付

    }

    interface PrintDeviceType {
        String TYPE_GOODS = "0";        //品控仪
        String TYPE_DESK = "1";        //座位仪
        String TYPE_CELL = "2";        //格口仪
    }

    interface QueryShopOrder {
        String SHOP = "01";        //自有门店订单
        String Cashier = "";        //开单员
    }

    interface PrintFontSize {

        String NORMAL = "01";            //正常
        String BIG = "02";          //大
        String MAX_BIG = "03";        //特大
        String WIDHT_2X = "04";        //双倍宽
        String HEIGHT_2X = "05";        //双倍高
        String HIDE = "";        //隐藏
    }

    interface ShiftLogoutType {

        String SHIFT_CHANGE = "1";            //交班切换到登录用户
        String SET_LOGOUT = "2";          //管理员设置退出登录


    }

    interface ShiftChangeType {

        /**
         * LOCAL_QUERY is null, so LOCAL_QUERY.equals(x) throws NullPointerException; test it with
         * == null or Objects.equals, or call equals on the other operand.
         */
        String LOCAL_QUERY = null;//本地查询
        String SHOP_QUERY = "01";            //门店查询


    }

    interface PrintCutType {
        String ONE_ORDER_CUT = "00";      // 首个单品切
        String ONE_PRODUCT_CUT = "01";        // 每个单品切
        String ONE_GRUOP_CUT = "02";          //每组切
        String ONE_UNIT_CUT = "03";          //每个单元切
    }

    interface SpeakType {
        int PAY_SPEAK = 0; //支付
        int REFUND_SPEAK = 1; // 退款
    }

    interface RefundSupport {
        String UNSUPPORT = "00";  // 不支持部分退款
        String SUPPORT = "01";   // 01,支持部分退款
    }

    interface PrintType {// 打印类型，0：小票 1：业务小票，2：标签 3：退款小票，
        int ORDER_TICKET = 0; //小票
        int ORDER_EAT_TICKET = 1;// 业务小票
        int ORDER_LABEL = 2; // 对外纸质标签
        int ORDER_TICKET_REFUND = 3; // 退款小票
    }

    interface PrintState {
        String NONE = "0"; //未打印
        String PRINTING = "1"; //打印中
        String DONE = "2";//已打印
    }

    interface ZeroClearType {
        String CLEAR_YUAN_POINT = "00"; // 抹掉" + "00" + "00"
        String CLEAR_YUAN_ROUNDING = "01"; // 抹掉" + "0" + "0
        String CLEAR_YUAN_ADD = "02"; // 抹掉" +"0"
        String CLEAR_JIAO_POINT = "03"; // "元-整数"
        String CLEAR_JIAO_ADD = "04"; // 抹掉" +" 0"
        String CLEAR_JIAO_ROUNDING = "05"; // 四舍五入取整，只保留整数
    }

    interface SupportRechargePay {
        String NOT_SUPPORT = "00"; // 不支持微信支付宝充值
        String SUPPORT = "01"; // 支持微信支付宝充值
    }

    interface InvoiceState {
        String NONE = "0"; //未开票
        String INVOICE_SUC = "1"; //已开票
        String INVOICE_PROGRESS = "8"; //开票中
        String INVOICE_FAILED = "9"; //开票失败
    }

    interface PhoneMqttType {
        int Ticket = 1;//标签打印
    }

    /**
     * Numbering does not follow the declaration order: failure is "1" and success is "2", so
     * compare by name, not by an assumed order.
     */
    interface MqttState {
        String NO_SEND = "0"; //未同步
        String SEND_SUC = "2"; //同步成功
        String SEND_NO_SUC = "1"; //同步失败
    }

    interface DeskState {
        String NORMAL = "00"; //有空闲座位
        String WORK_ORDER = "01";//点餐中
        String WORK_EAT = "02";//用餐中
        String ERROR = "03";//锁定
        String WAIT_CLEAR = "04";//待清台
    }

    interface ExpressCompany{
        String DADA="01";//达达
        String SELF="02";//自配送
        String CANDAO="03";//餐道
        /**
         * Holds only DADA ("01"), so contains(SELF) and contains(CANDAO) are false; it is a
         * fixed-size Arrays.asList list.
         */
        List<String> SUPPORT_MCHNT_EXPRESS_COST = Arrays.asList(DADA);//非商家配送物流公司，需配送费
    }

    interface InStockMethod {
        String IN_STORE = "0";
        String APPLY_STORE = "1";
    }


    /**
     * Codes are declared out of numeric order ("10" sits between "04" and "05"), and no constant
     * uses "16", so a new code must be checked against every value here to avoid a clash.
     */
    interface LogistiscManageOrderState {
        String WAIT_TRADER_CHECK = "01";        //待商家确认
        String WAIT_CHECK_IN_STOCK = "02";        //待出库
        String REJECT_DISPATCH = "03";      //拒绝配送
        String COMPLETE_FINISH = "04";      //已完成
        String CANCEL = "10";              //已作废
        String REJECT_STOCK = "05";     //出库拒绝
        String RETURN_FINISH = "06";     //乙方退货已完成
        String REJECT_OUT_TO_SHOP = "09";//拒绝某个门店出库
        String WAIT_SHIFT="07";//待配送
        String COMPLETE_SHIFT="08";//已结束
        String WAIT_CHECK_SHIFT="11"; //待签收
        String WAIT_CHECK_BOOK_PRODUCT="12";  //待确认随品
        String COMPLETE_BOOK_PRODUCT="13";   //随品已结束
        String REJECT_BOOK_PRODUCT="14";   //随品订单拒绝
        String WAIT_SHOP_CHECK_BOOK_PRODUCT="15";//随品订单待商家确认

        String WAIT_STORE_CHECK_RETURN_PRODUCT="17";//待出库确认

        String REJECT_RETURN_PRODUCT="18";//拒绝退货待商家再次确认

        String BOOK_WAIT_STORE_CHECK="19";//待出库验证

        String RETURN_WAIT_CHECK ="20";  //待乙方签收

    }

    /**
     * ordinal() and compareTo follow the declaration order, so reordering these constants changes
     * both, and renaming one breaks valueOf on any stored name.
     */
    enum CancelType{
        OrderCancel,
        OrderRefund,
        ExpressCancel,
        CancelReject,
        CancelAgree
    }

    interface TimesCardType {
        String TIMES = "00";            //次卡
        String PETROL = "01";        //汽油
        String DIESEL = "02";        //柴油
        String NATURAL_GAS = "03";        //天然气

    }

    interface EmployeeType {
        String EMPLOYEE_TYPE_SKILL = "00";        //技师
        String EMPLOYEE_TYPE_BUY = "01";        //导购

    }

    interface PayMethodType {
    }

    /**
     * The values are the key names themselves, not numeric codes as in most other groups.
     */
    interface TextType {
        /**
         * 是否有促销活动（0无促销活动，1有促销活动）
         */
        String IS_FIRST = "IS_FIRST";
        /**
         * 展示调换时间（0为一直显示1为根据促销活动设置显示）
         */
        String CHANGE_TIME = "CHANGE_TIME";
    }

    interface GoodPurchaseType {
        String STOCK = "01";        //库存类商品
        String PURCHASE = "02";        //采购类商品

    }

    interface OrderDiscountType {
        int ODT_KEY = 0;//扫码
        int ODT_GROUP_COUPAN = 1;//领券
        int ODT_CLEAR_ZERO = 2;//抹零
        int ODT_CASHIER = 3;//调价
    }

    interface RechargeRuleType {
        String FIX_AMT = "01";            //固定金额
        String PROPORTION = "02";        //一定比例
        String MANUL_INPUT = "03";        //手动输入
    }

    interface DisPriceType {
        int DISPRICE_NONE = 0;
        int DISPRICE_FREE = 1;
        int DISPRICE_DISCOUNT = 2;
        int DISPRICE_HIGH = 3;//修改价格
        int DELETE = 4;
    }

    interface DiscountType {
        String NONE = "00";        //无折扣类型（默认）
        String INTEGRAL = "01";        //积分
        String COUPON = "02";        //优惠券
        String MEMBER_LEVEL = "03";        //会员等级
        String MEMBER_DISCOUNT = "04";        //会员折扣
        String MEMBER_DAY_DISCOUNT = "05";        //会员日折扣

    }


    interface OrderStatus {
        String CANCEL = "00";            //已作废
        String WAIT_PAY = "01";          //等待支付
        String PAY_FINISH = "02";        //已支付
        String WAIT_SEND = "03";         //等待出餐
        String WAIT_RECEIVE = "04";      //等待取餐
        String RECEIVE_NOT_COMMENT = "05";      //等待评价
        String RECEIVE_COMMENT = "06";      //已评价
        String BEFORE_ORDER = "88";     //预下单(辅助JSINTERFACE退出线上支付需要)
        String ERROR = "99";            //异常状态


        /**
         * Holds CANCEL "00" and ERROR "99"; a status such as "02" is not in the list.
         */
        List<String> thirdRefundStates = Arrays.asList(CANCEL, ERROR);
    }

    /**
     * 支付渠道来源
     */
    interface SrcThirdPay {
        /**
         * 普通支付来源
         */
        String NORMAL = "0";

        /**
         * 来源于其他平台（美团、饿了么等）的支付
         */
        String ELE_PAY = "1";
        // 美团支付
        String MEITUNA_PAY = "2";
        // 美团团购券
        String MEITUNA_COUPON = "3";
        // 海球红包
        String HAITUAN_COUPON = "4";

        //可以扫描核销的券(当前为了区分其他红包，等后续接入其他方式的券的对接在完善)
        List<String> COUPON_LIST = Arrays.asList(MEITUNA_COUPON, HAITUAN_COUPON);
    }


    interface OrderType {
        String SHOP = "01";            //门店
        String CELL = "02";            //移动PC
        String SAAS = "03";
    }

    /**
     * Same ordering rule as CancelType: WAIT_PAY has ordinal 0 and CANCEL ordinal 7.
     */
    enum OrderReceiveType {

        WAIT_PAY,        //线上等待支付
        PENDING_ORDER,     //等待制作(没确认)
        NEW_ORDER,      //制作订单(已确认)
        EXPRESS_NOT_ORDER,      //等待制作配送(待确认)
        EXPRESS_SENDING,      //等待制作配送(已确认)
        FINISH,          //订单完成
        ERROR,       //推送异常
        CANCEL          //取消、作废、删除

    }

    /**
     * 支付方式类别
     */
    interface SSPayType {
        /**
         * Codes mix upper and lower case ("CASH" against "scte") and String.equals is
         * case-sensitive, so "SCTE" would match none of them.
         */
        String CASH_PAY = "CASH"; //现金
        /**
         * "YMSS" is in NOT_ANTI_CHECKOUT, PAY_LOOP_RESULT_LIST and ONLINE_WAIT_PAY_LIST, so
         * changing this value changes all three lists.
         */
        String POS_PAY = "YMSS"; //银联POS
        String SCAN_PAY = "scte"; //富友扫码支付

        String CREDIT_PAY = "account"; //先付后结signPay

        String SCAN_SCAN_TALVATIA = "YFK";//富友优顾客
        String YQK_PAY = "YQK";
        String SCAN_WX_JS_PAY = "JSAPI";//微信公众号
        String SCAN_WX_PAY = "WECHAT";//微信H5
        String SCAN_ALIPAY_JS_PAY = "FWC";//支付宝
        String SCAN_ALIPAY_PAY = "ALIPAY";
        String QQ_PAY = "QQ";

        String DC_PAY = "DC"; //折扣
        String TC_PAY = "TC"; //次卡

        String BEST_PAY = "BESTPAY";
        String UPAY_PAY = "UNIONPAY";
        String APPLE_PAY = "APPLEPAY";
        String Wachat = "LETPAY";// 餐道微信LETPAY
        String Wechat_EXPRESS = "WXWMLET";// 餐道微信WXWMLET
        String Wechat_SHOP = "WXTSLET";// 餐道微信
        //余额支付方式
        String GC_PAY = "GC"; //礼品卡
        String SMILE_PAY = "SMILEPAY";//笑脸支付
        String FACE_PAY = "FACE"; //刷脸

        /**
         * GO_PAY_ACTIVITY and SCAN_PAY both hold "scte", so the two names cannot be told apart at
         * run time: a payment of type "scte" is found in PAY_LOOP_RESULT_LIST and FAST_PAY_LIST
         * through GO_PAY_ACTIVITY and in ONLINE_WAIT_PAY_LIST through SCAN_PAY.
         */
        String GO_PAY_ACTIVITY = "scte";// 轮询支付的支付类型
        //非部分退款的支付Model
        List<String> NO_PART_REFUND_PAYLIST = Arrays.asList(SSPayType.TC_PAY, GC_PAY, DC_PAY, SSPayType.NC_PAY);
        //不需要反结账的支付Model
        List<String> NOT_ANTI_CHECKOUT = new ArrayList<>(Arrays.asList(SSPayType.POS_PAY, SSPayType.BRUSH_CARD));
        //需要轮询的支付方式
        List<String> PAY_LOOP_RESULT_LIST = new ArrayList<>(Arrays.asList(GO_PAY_ACTIVITY, FACE_PAY, SMILE_PAY, POS_PAY));
        //快速支付方式
        List<String> FAST_PAY_LIST = new ArrayList<>(Arrays.asList(CASH_PAY, FACE_PAY, SMILE_PAY, GO_PAY_ACTIVITY));
        //会员支付方式
        List<String> VIP_PAY_LIST = new ArrayList<>(Arrays.asList(SCAN_SCAN_TALVATIA, SSPayType.NC_PAY, TC_PAY, DC_PAY, GC_PAY));
        //需要主扫的支付方式
        List<String> SCAN_PAY_LIST = new ArrayList<>(Arrays.asList(SCAN_WX_PAY, SCAN_WX_JS_PAY, SCAN_ALIPAY_PAY,
                SCAN_ALIPAY_JS_PAY, SCAN_SCAN_TALVATIA,Wachat,Wechat_SHOP,Wechat_EXPRESS,UPAY_PAY,APPLE_PAY,BEST_PAY));
        //需要等待被扫的支付方式
        List<String> ONLINE_WAIT_PAY_LIST = Arrays.asList(SCAN_PAY, FACE_PAY, POS_PAY);
        /**
         * BRUSH_CARD and NC_PAY are declared after the lists that use them, which reach them by
         * the qualified names SSPayType.BRUSH_CARD and SSPayType.NC_PAY because a simple forward
         * name would be a compile error. As constant strings they are already set when the lists
         * are built, so the lists hold "BRUSHCARD" and "NC", not null.
         */
        String BRUSH_CARD = "BRUSHCARD";//刷卡支付
        /**
         * "NC" is in both NO_PART_REFUND_PAYLIST and VIP_PAY_LIST. The lists made with new
         * ArrayList accept add and remove, and since each is one shared object, a change by one
         * caller is seen by all; NO_PART_REFUND_PAYLIST and ONLINE_WAIT_PAY_LIST come from
         * Arrays.asList and throw on add or remove.
         */
        String NC_PAY = "NC";//储值卡
    }

    interface AutoOrder {
        String OFF = "0";//开关闭
        String ON = "1";//开关打开
    }

    interface OnOff {
        String OFF = "0";//开关闭
        String ON = "1";//开关打开
    }

    /**
     * AutoOrder and OnOff both use "0" and "1", while YesNO uses "00" and "01", so a value from
     * the first two never equals a YesNO value.
     */
    interface YesNO {
        String NO = "00";                //否
        String YES = "01";               //是
    }

    interface OrderDealType {
        String GET_ORDER = "01";      //接单
        String CALL_SEND_CELL = "02"; //请求平台派送
        String CANCEL = "00";         //取消
        String FINISH = "03";
        /**
         * A four-digit code among otherwise two-digit ones.
         */
        String OUT_FOOD = "1002";
    }

    interface CellStatus {
        String DEFAULT = "0";             //其他
        String WAIT_ORDER = "1";          //待取货
        String WAIT_RECEIVE = "2";        //待取餐
        String SENDING = "3";             //配送中
        String FINISH = "4";              //已完成
        String CUSTOMER_CANCEL = "8";     //客户作废
        String ERROR = "9";               //配送异常
    }

    interface CommentState {
        String ANTI_CHECKOUT = "7";               //反结账拦截
        String ORDER_MERGE = "8";                //订单合并
        String ERROR_AMT = "9";                  //下单异常
    }

    //评价级别
    interface CommentLevel {
        String GOOD = "01"; //好评
        String MIDDLE = "02"; //中评
        String BAD = "03"; //差评
    }

    interface WarningType {
        String ExpressNoOrder = "01"; //等待配送订单
        String OrderNoConfirm = "02"; //未确认订单
        String OrderError = "03"; //异常订单
    }

    interface SettingKey {

        String ORDER_LISTENER = "order_listener"; //订单监听
        String ORDER_SOUND = "order_sound"; //订单声音
        String LABEL_PRINT_MODE = "label_mode"; //标签打印模式
        String PRINT_STATUS = "print_status"; //是否进行了版本检测
        String APP_VERSION = "app_version"; //appVersion版本
        String PRINT_MODE = "print_mode";//切单和分单打印方式
        String PRINT_VERSION = "print_version";//分单打印版本
    }
    interface ChannelType{
        String CHANNEL_WX_APP="00";       //微信小程序
        String CHANNEL_SAAS="01";        //saas商城(自己的)
        String CHANNEL_ELE="02";          //饿了吗
        String CHANNEL_MEITUAN="03";       //美团
        String CHANNEL_JBP="04";       //金海贝
        String CHANNEL_OTHER_APP="05";      //其他APP订单
        String CHANNEL_FMA="06";    //fma小程序
    }
    interface QueryFromType {
        int MQTT = 1;
        int QUERY = 2;
    }
    /**
     * Declaration order gives 1, 4, 2, 3; currentMode is a name, not one of the mode codes.
     */
    interface ViewMode {
        String modeOne = "1";//商品在左，购物车在右
        String modeOne_small = "4";//小尺寸
        String modeTwo = "2";//商品在右，购物车在左
        String modeThree = "3";//商品和购物车居中放大
        String currentMode = "currentMode";//当前模式
    }

    interface Texts {
        /**
         * Built once, when Texts is first initialized, with the result of I18nUtils.getString as
         * its first element; later calls to that method do not change it. The other two elements
         * are upper- and lower-case X.
         */
        String[] NO_SPEC_NAME = new String[]{I18nUtils.getString(R.string.empty), "X", "x"};//无规格的名称
    }
}
