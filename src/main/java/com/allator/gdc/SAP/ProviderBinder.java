/*
 * Binder carrying the SAPProvider it was built for; SAPProvider.onBind returns it.
 */
package com.allator.gdc.SAP;

import android.os.Binder;

public class ProviderBinder extends Binder {

    final SAPProvider provider;

    public ProviderBinder(SAPProvider provider) {
        this.provider = provider;
    }

}
