/*
 * Copies each SDK UPI app's name and package name into a new entity list, keeping the input order.
 */
package com.bralanor.pgpayment.mapper.common;

import com.bralanor.pgpayment.model.SdkUpiApp;
import com.bralanor.pgpayment.model.UpiAppEntity;

import java.util.ArrayList;
import java.util.List;

public final class UpiAppMapper {
    public List<UpiAppEntity> toUpiAppEntities(List<SdkUpiApp> sdkUpiApps) {
        ArrayList<UpiAppEntity> upiAppEntities = new ArrayList<>();
        // A null input gives back an empty list rather than null.
        if (sdkUpiApps != null) {
            for (SdkUpiApp sdkUpiApp : sdkUpiApps) {
                upiAppEntities.add(new UpiAppEntity(sdkUpiApp.getName(), sdkUpiApp.getPackageName()));
            }
        }
        return upiAppEntities;
    }
}
