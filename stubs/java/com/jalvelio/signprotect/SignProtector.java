// Stand-in for the signprotect library (no registry serves it): compares the public key of the running package's
// signing certificate with the key it is given. It makes no key and lets nothing else pass; an unsigned package fails.
package com.jalvelio.signprotect;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

public class SignProtector {
    private static final String TAG = "SignProtector";

    public static void init(String publicKey, Application application) {
        if (!matches(publicKey, application)) {
            Log.w(TAG, "signature of " + application.getPackageName() + " does not match");
        }
    }

    public static void verify(String publicKey, Context context) {
        if (!matches(publicKey, context)) {
            throw new SecurityException("signature of " + context.getPackageName() + " does not match");
        }
    }

    public static boolean verifyWithCode(String publicKey, Context context, int code) {
        boolean good = matches(publicKey, context);
        if (!good) {
            Log.w(TAG, "signature of " + context.getPackageName() + " does not match, code " + code);
        }
        return good;
    }

    private static boolean matches(String publicKey, Context context) {
        if (publicKey == null) {
            return false;
        }
        byte[] expected;
        try {
            expected = Base64.decode(publicKey, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (Signature signature : signatures(context)) {
            try {
                byte[] key = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(signature.toByteArray()))
                        .getPublicKey().getEncoded();
                if (Arrays.equals(expected, key)) {
                    return true;
                }
            } catch (CertificateException e) {
                Log.w(TAG, "unreadable signing certificate", e);
            }
        }
        return false;
    }

    private static Signature[] signatures(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                return info.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
        }
        return new Signature[0];
    }
}
