/*
 * Declares OnBoardingEventCallback, a PGEvent subclass that adds no fields or behavior of its own.
 */
package com.bralanor.onboarding.communication

import com.bralanor.pgeventbus.event.PGEvent

class OnBoardingEventCallback : PGEvent()
