/*
 * Makes Robolectric's device answer the Play Store's billing bind with an in-memory
 * PlayStoreBillingService, and returns that service so the caller can add products or make buys
 * paid. The package manager learns the two store packages and which service the bind intent
 * resolves to, and the application shadow learns which binder to hand back for that component.
 * Install must run before the code under test binds, since the binder is registered here.
 */
package com.callevex.plugin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayStoreBillingService;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs the Play Store stand-in on Robolectric's device: the Play Store and Play services
 * packages, and the billing service that the bind intent reaches.
 */
public final class PlayStoreInstaller {

    private PlayStoreInstaller() {
    }

    public static PlayStoreBillingService install(Application application) {
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        // Each package gets only a name, which is enough for package-manager lookups of these
        // names to find it.
        for (String packageName : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            packageManager.installPackage(info);
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = "com.android.vending";
        resolveInfo.serviceInfo.name = PlayStoreBillingService.class.getName();
        // The ResolveInfo names the same package and class as the ComponentName registered below,
        // so a bind aimed at the resolved service reaches that binder.
        packageManager.addResolveInfoForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending"), resolveInfo);
        PlayStoreBillingService store = new PlayStoreBillingService(application);
        // Robolectric gives this binder to the connection of a bindService call for this
        // component.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), store);
        return store;
    }
}
