// Stand-in for the Aliyun player SDK's licence hook (not served here). The app hands it its
// licence file at start; the stand-in player needs no licence, so this keeps the call and does
// nothing: it licenses nothing and bypasses no check.
package com.aliyun.private_service;

import android.content.Context;

public final class PrivateService {
    private PrivateService() {
    }

    public static void initService(Context context, String licenceFilePath) {
    }
}
