package com.bralanor.onboarding.splash.ui
