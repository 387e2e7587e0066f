package com.bralanor.onboarding.splash.ui.update

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.databinding.ActivityUpgradeDownloadBinding

/**
 * Shown over the splash while the upgrade APK downloads; the download itself runs in the host's
 * downloader module, started from the upgrade dialog.
 */
class UpgradeDownloadActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityUpgradeDownloadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityUpgradeDownloadBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        Logger.d(TAG, "onCreate :: upgrade download started")
    }

    companion object {
        const val TAG = "UpgradeDownloadActivity"
    }
}
