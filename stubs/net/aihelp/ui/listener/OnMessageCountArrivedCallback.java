package net.aihelp.ui.listener;

/**
 * STAND-IN for AIHelp's unread-count callback (see net.aihelp.init.AIHelpSupport).
 */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
