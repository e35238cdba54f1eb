package com.tencentcloudapi.cls.android;

import com.tencentcloudapi.cls.plugin.network_diagnosis.CLSNetDiagnosis;
import com.tencentcloudapi.cls.plugin.network_diagnosis.CLSNetDiagnosisPlugin;

/**
 * STAND-IN for Tencent Cloud CLS (not served by any registry). It holds the config and the
 * network-diagnosis plug-in; the diagnoses run for real (see CLSNetDiagnosis) and are reported to
 * their callbacks and the log with the config's custom fields, not uploaded. Only the members the
 * project calls.
 */
public final class CLSAdapter {
    private static final CLSAdapter INSTANCE = new CLSAdapter();

    private CLSNetDiagnosisPlugin plugin;

    private CLSAdapter() {
    }

    public static CLSAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(CLSNetDiagnosisPlugin plugin) {
        this.plugin = plugin;
    }

    public void init(CLSConfig config) {
        if (plugin != null) {
            CLSNetDiagnosis.getInstance().config = config;
        }
    }
}
