/*
 * Sets up the Umeng analytics SDK once per process when the application object is created, for
 * phone devices, with SDK logging turned on.
 */
package com.belrotro.a3355app

import android.app.Application
import com.umeng.commonsdk.UMConfigure

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",   // 替换成你的
            "Umeng",
           UMConfigure.DEVICE_TYPE_PHONE,
            null
        )



        UMConfigure.setLogEnabled(true)
    }
}
