package app.browser.view.model;

/**
 * 页面数据项 (Session.pageData的元素).
 */
public class ListItem
{
}
