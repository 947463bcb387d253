package cn.fennevel.gnns.interfaces;

/**
 * Activity的设置模板接口，用来设置其中的方法执行顺序
 * 所有布局放在 findViews 中实现 ，比如findViewByID ，set visibility 等等
 * 所有 事件点击 放在 setListener 中实现 ，比如 btn.setOnclickListener
 * 和数据无关的设置放在 afterSetting 中进行，比如页面title，imageview的图片等等
 * 将 网络请求、数据库操作、动态数据等跟数据相关的设置 放在 initData 中进行
 * 将 动态设置adapter操作 放在 setAdapter 中进行
 */
public interface TempInterface {
     /**
     * 为对象设置焦点，初始化数据适配器
     */
    void init();
    /**
     * 查找控件
     */
    void findViews();
    /**
     * 设置监听器
     */
    void setListener();
    /**
     * 与数据操作相关的设置，比如网络请求， 数据库操作，动态设置
     */
    void initData();
    /**
     * 适配器初始化
     */
    void setAdapter();
    /**
     * 与数据操作无关的设置，比如title，imageview的图片等等
     */
    void afterSetting();

}
