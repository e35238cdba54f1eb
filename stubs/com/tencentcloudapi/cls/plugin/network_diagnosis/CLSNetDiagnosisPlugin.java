package com.tencentcloudapi.cls.plugin.network_diagnosis;

/**
 * STAND-IN for CLS's network-diagnosis plug-in (see com.tencentcloudapi.cls.android.CLSAdapter).
 */
public class CLSNetDiagnosisPlugin {
}
