package com.bralanor.coregame

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator

class TestActivity : AppCompatActivity() {
    private val TAG = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        val btnModuleTest = findViewById<Button>(R.id.btn_moduleTestActivity)
        btnModuleTest.setOnClickListener {
            // Finishing here removes this screen from the back stack, so Back from the launched
            // screen does not return to it.
            startActivity(DynamicFeatureCommunicator.getRNIntent())
            finish()
        }
        val btnUnityTest = findViewById<Button>(R.id.btn_UnityTestActivity)
        btnUnityTest.setOnClickListener { }
    }

    companion object {
        /**
         * Click entry of TestActivityClickListener: the activity the view belongs to handles it.
         */
        @JvmStatic
        fun handleClick(view: View) {
            (view.context as? TestActivity)?.let { onViewClick(it, view) }
        }

        /**
         * The module-test button opens the RN screen in place of this one, as its listener does.
         */
        @JvmStatic
        fun onViewClick(activity: TestActivity, view: View) {
            if (view.id == R.id.btn_moduleTestActivity) {
                activity.startActivity(DynamicFeatureCommunicator.getRNIntent())
                activity.finish()
            }
        }
    }
}
