package com.bralanor.coregame.common.utility.analytics.firebase

import android.app.Activity
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.HashMap

object FirebaseAnalyticsUtility {
	const val TAG = "FirebaseAnalytics"
	/**
	 * Logs a custom event named section_action with the section and action as parameters.
	 * @param section
	 * @param action
	 */
	fun logAnalytics(section: String, action: String) {
		val parameters = Bundle()
		// Section and action go in both as parameters and, joined, as the event name.
		parameters.putString("Section", section)
		parameters.putString("Action", action)
		logCustomEvent(section, action, parameters)
	}

	/**
	 * Logs a custom event named section_action.
	 */
	fun logCustomEvent(section: String, action: String, parameters: Bundle?) {
		// E.g. section "Lobby" and action "Click" give "Lobby_Click".
		val customEvent = "${section}_${action}"
		logCustomEvent(customEvent, parameters)
	}

	/**
	 * @param isFirstDeposit whether this is the user's first deposit
	 * @param currency currency code of the deposit
	 * @param value of add cash
	 * @param intendedCowAmount: Amount that user is adding via route. Nullable
	 * @param actualCowAmount: Amount that user actually gets after deposit. Nullable
	 * @param wtdAmount: Final cow amount. Nullable
	 */

	fun logEventAddCash(
		isFirstDeposit: Boolean,
		currency: String,
		value: Double,
		intendedCowAmount: Double?,
		actualCowAmount: Double?,
		wtdAmount: Double?,
	) {
		val eventName =
			if (isFirstDeposit) "first_deposit" else "repeat_deposit"
		// Logs all amounts, including nulls, before any are dropped from the bundles.
		Logger.d(TAG,
			"isFirstDeposit $isFirstDeposit, currency $currency, value $value, intendedCowAmount $intendedCowAmount, actualCowAmount $actualCowAmount, wtdAmount $wtdAmount")
		val parameters = Bundle().apply {
			putString(FirebaseAnalytics.Param.CURRENCY, currency)
			putDouble(FirebaseAnalytics.Param.VALUE, value)
			// Missing amounts leave the key out rather than storing a null.
			intendedCowAmount?.let { putDouble("intendedCowAmount", it) }
			actualCowAmount?.let { putDouble("actualCowAmount", it) }
			wtdAmount?.let { putDouble("wtdAmount", it) }
		}
		// App flyer
		val isAnyMECFlavor = FlavorManager.isAnyMECFlavor()
		// Equivalent to: not an MEC flavour, or the runtime var disableAppsflyerAddCashEvents is
		// false (false when unset). Non-MEC builds always send the AppsFlyer event.
		if (!isAnyMECFlavor || (isAnyMECFlavor && !RunTimeVarsUtility.getBooleanRunTimeVar(
				"disableAppsflyerAddCashEvents",
				false))
		) {
			val attributes: HashMap<String, Any> = HashMap()
			attributes["af_revenue"] = value
			attributes["af_currency"] = currency
			// ftd marks a first deposit, rd a repeat one; the AppsFlyer event name below splits
			// the same way.
			attributes["deposit_type"] = if (isFirstDeposit) "ftd" else "rd"
			intendedCowAmount?.let { attributes["intendedCowAmount"] = it }
			actualCowAmount?.let { attributes["actualCowAmount"] = it }
			wtdAmount?.let { attributes["wtdAmount"] = it }

			AppsFlyerUtilityController.sendEvent(if (isFirstDeposit) "af_purchase" else "repeat_purchase",
				attributes)
		}
		// Reached in every flavour, independent of the AppsFlyer branch above.
		logCustomEvent(eventName, parameters)
	}

	/**
	 * Method to log login event
	 * @param method login method
	 */
	fun logEventLogin(method: String?) {
		val parameters = Bundle().apply {
			// A null method is stored as a null string entry.
			putString(FirebaseAnalytics.Param.METHOD, method)
		}
		FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
			.logEvent(FirebaseAnalytics.Event.LOGIN, parameters)
	}

	/**
	 * Logs that the user has selected a piece of content within the application.
	 * @param id Specifies a product identifier
	 * @param name Product name
	 * @param contentType Specifies the type of selected content
	 * @param parameters bundle the values are added to
	 */
	fun logEventSelectContent(
		id: String?,
		name: String?,
		contentType: String?,
		parameters: Bundle,
	) {
		// Writes into the caller's bundle, replacing any existing item id, name and content type;
		// the bundle stays changed after the call.
		parameters.apply {
			putString(FirebaseAnalytics.Param.ITEM_ID, id)
			putString(FirebaseAnalytics.Param.ITEM_NAME, name)
			putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
		}
		FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
			.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, parameters)
	}

	/**
	 * Method to log sign up event when the user signs up for an account in your app
	 * @param method sign up method
	 */
	fun logEventSignUp(method: String?) {
		val parameters = Bundle().apply {
			putString(FirebaseAnalytics.Param.METHOD, method)
		}
		FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
			.logEvent(FirebaseAnalytics.Event.SIGN_UP, parameters)
	}

	/**
	 * Method to log when a user views an item/product
	 * @param itemId Product ID that needs to be logged
	 * @param itemName Product name that needs to be logged
	 * @param itemCategory Product category
	 */
	fun logEventViewItem(
		itemId: String?,
		itemName: String?,
		itemCategory: String?,
		parameters: Bundle,
	) {
		// As above, the caller's bundle is modified in place.
		parameters.run {
			putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
			putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
			putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
		}
		FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
			.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters)
	}

	/**
	 * Sets the current screen and also logs the screen name as a view_item event.
	 * @param activity activity the screen belongs to
	 * @param screenName screen name to be captured by analytics
	 * @param screenClass screen class name to be captured by analytics
	 */
	fun setCurrentScreen(activity: Activity?, screenName: String?, screenClass: String?) {
		val firebaseAnalytics =
			FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
		// The screen is set only when there is an activity, but the bundle below is still sent
		// when activity is null.
		if (null != activity) {
			firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass)
		}
		// Custom Screen Name capture for Screen View
		val parameter = Bundle().apply {
			putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Screen")
			putString(FirebaseAnalytics.Param.ITEM_NAME, screenName)
		}
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameter)
	}

	/**
	 * Sets a Firebase user property.
	 * @param propertyName name of the property to be passed to firebase
	 * @param propertyValue value of the property to be passed to firebase
	 */
	fun setUserProperty(propertyName: String?, propertyValue: String?) {
		// A null name is ignored; a null value is passed on as given.
		if (propertyName != null) {
			FirebaseAnalytics.getInstance(KrakenApplication.applicationContext).setUserProperty(propertyName, propertyValue)
		}
	}

	/**
	 * Logs an event with the given name and parameters.
	 *
	 * @param customEventName
	 * @param parameters
	 */
	fun logCustomEvent(customEventName: String, parameters: Bundle?) {
		Logger.d(TAG,
			"logCustomEvent---> customEventName:: $customEventName ---- parameters:: $parameters")
		val firebaseAnalytics =
			FirebaseAnalytics.getInstance(KrakenApplication.applicationContext)
		// Parameters may be null; they are passed through unchanged.
		firebaseAnalytics.logEvent(customEventName, parameters)
	}
}
