/*
 * Shows an app-upgrade prompt as a dialog and passes the user's choice to a callback set by the
 * host. On view creation it starts three collectors on the fragment's lifecycleScope, for upgrade
 * data, remind-later events and upgrade-now results, and then asks the view model to load data.
 * Each non-null data value fills the text rows and hides unused ones. It may also relabel the
 * upgrade button or hide the remind-later button. Clicks go only to the view model, whose flows
 * then close the dialog or call the callback. Set the callback before those flows emit, because
 * emissions while it is null reach no one.
 */
package com.bralanor.onboarding.splash.ui.update

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.databinding.AppUpgradeDialogBinding
import kotlinx.coroutines.launch

class UpgradeDialogFragment : DialogFragment() {
    /**
     * Optional: every use goes through a safe call, so events that arrive while it is unset are
     * dropped.
     */
    private var dialogActionCallback: IDialogActionCallback? = null
    private lateinit var mBinding: AppUpgradeDialogBinding
    private val TAG: String = "UpgradeFragment"
    /**
     * Created on first access with the custom factory. Because the provider is scoped to this
     * fragment, it returns the same instance across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, UpgradeViewModelFactory()).get(UpgradeDialogViewModel::class.java)
    }

    companion object {
        fun newInstance() = UpgradeDialogFragment()
    }

    fun setDialogActionCallback(iDialogActionCallback: IDialogActionCallback) {
        dialogActionCallback = iDialogActionCallback
    }

    private fun closeDialog() {
        dismiss()
    }

    private fun processUpgradeData() {
        // Collected on the main thread: showData sets the dialog's views.
        lifecycleScope.launch {
            viewModel.upgradeDataFlow.collect { data ->
                if (data != null) {
                    showData(data)
                }
            }
        }
    }

    private fun remindLaterClick() {
        lifecycleScope.launch {
            viewModel.remindMeLaterFlow.collect {
                // Dismisses before notifying, so the callback runs after the dialog has been asked
                // to close. Each emission of the flow repeats both steps.
                closeDialog()
                dialogActionCallback?.onRemindMeLaterClicked()
            }
        }
    }


    private fun setButtonClickListener() {
        Logger.d(TAG, "setButtonClickListener")
        // Clicks only notify the view model; the resulting actions come back through its flows.
        mBinding.btnUpgradeNow.setOnClickListener { viewModel.onUpgradeNowClicked() }
        mBinding.btnRemindLater.setOnClickListener { viewModel.onRemindMeLaterClicked() }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        //Remove dialog title.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature must run before content is added to the window, which is why it comes
        // before the layout is inflated and returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflate the layout for this fragment
        mBinding = AppUpgradeDialogBinding.inflate(inflater, container, false)
        // The collectors are launched before loadData, and lifecycleScope starts them at once on
        // the main thread, so they are already collecting when loading begins.
        processUpgradeData()
        showDownloadActivity()
        remindLaterClick()
        viewModel.loadData()
        return mBinding.root
    }

    private fun showDownloadActivity() {
        lifecycleScope.launch {
            // Passes the view model's flag on unchanged; the host decides what to do for true or
            // false.
            viewModel.showDownloadActivityFlow.collect { isDownloadPossible ->
                dialogActionCallback?.onUpgradeNowClicked(isDownloadPossible)
            }
        }
    }

    private fun showData(upgradeData: UpdateConfigModel) {
        mBinding.updatePt1.text = upgradeData.updatePoint1
        mBinding.updatePt2.text = upgradeData.updatePoint2
        mBinding.updatePt3.text = upgradeData.updatePoint3
        mBinding.updatePt4.text = upgradeData.updatePoint4
        // Null or blank tips fall back to the built-in heading text.
        if (!upgradeData.updateTips.isNullOrBlank()) {
            mBinding.headingAndroidUpgradeTv.text = upgradeData.updateTips
        } else {
            mBinding.headingAndroidUpgradeTv.text =
                "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience"
        }
        // The count picks how many rows stay visible; for example, 2 hides rows 3 and 4. A value
        // outside 1 to 4 matches no branch and leaves all four rows shown with the texts set
        // above.
        val upgradePointsCount: Int = viewModel.getUpgradePtsCount(upgradeData)
        when (upgradePointsCount) {
            1 -> {
                mBinding.updatePt2.visibility = View.GONE
                mBinding.updatePt3.visibility = View.GONE
                mBinding.updatePt4.visibility = View.GONE
                mBinding.updatePt1.text = upgradeData.updatePoint1
                //Adjusting margins.
                val constraints = ConstraintSet()
                constraints.clone(mBinding.constraintLayoutTc)
                constraints.connect(
                    R.id.update_pt_1,
                    ConstraintSet.LEFT,
                    R.id.view_instructions,
                    ConstraintSet.LEFT
                )
                constraints.connect(
                    R.id.update_pt_1,
                    ConstraintSet.RIGHT,
                    R.id.view_instructions,
                    ConstraintSet.RIGHT
                )
                constraints.connect(
                    R.id.update_pt_1,
                    ConstraintSet.TOP,
                    R.id.view_instructions,
                    ConstraintSet.TOP
                )
                constraints.connect(
                    R.id.update_pt_1,
                    ConstraintSet.BOTTOM,
                    R.id.view_instructions,
                    ConstraintSet.BOTTOM
                )
                constraints.applyTo(mBinding.constraintLayoutTc)
            }
            2 -> {
                mBinding.updatePt1.text = upgradeData.updatePoint1
                mBinding.updatePt2.text = upgradeData.updatePoint2
                mBinding.updatePt3.visibility = View.GONE
                mBinding.updatePt4.visibility = View.GONE
            }
            3 -> {
                mBinding.updatePt1.text = upgradeData.updatePoint1
                mBinding.updatePt2.text = upgradeData.updatePoint2
                mBinding.updatePt3.text = upgradeData.updatePoint3
                mBinding.updatePt4.visibility = View.GONE
            }
            4 -> {
                mBinding.updatePt1.text = upgradeData.updatePoint1
                mBinding.updatePt2.text = upgradeData.updatePoint2
                mBinding.updatePt3.text = upgradeData.updatePoint3
                mBinding.updatePt4.text = upgradeData.updatePoint4
            }
        }
        // When download is possible, the button is relabelled and a support note is shown;
        // otherwise the layout's defaults stay.
        if (viewModel.isFileDownloadPossible(context)) {
            Logger.d(TAG, "isFileDownloadPossible")
            mBinding.btnUpgradeNow.text = "DOWNLOAD LATEST APP"
            mBinding.noteTv.text = "Note: In case of any problems, mail us at support@cardgames.example"
        }
        if (viewModel.isForceUpgrade) {
            Logger.d(TAG, "isForceUpgrade")
            // A forced upgrade removes the remind-later choice from the dialog.
            mBinding.btnRemindLater.visibility = View.GONE
        }
        // Listeners are attached only after the first non-null data is shown, so the buttons do
        // nothing before that; later data replaces the same listeners.
        setButtonClickListener()
    }
}
