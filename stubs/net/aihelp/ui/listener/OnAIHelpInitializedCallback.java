package net.aihelp.ui.listener;

/**
 * STAND-IN for AIHelp's init callback (see net.aihelp.init.AIHelpSupport).
 */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
