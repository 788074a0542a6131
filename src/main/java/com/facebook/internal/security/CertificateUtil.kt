package com.facebook.internal.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import androidx.annotation.VisibleForTesting
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CertificateUtil {
    @VisibleForTesting
    const val DELIMITER = ":"

    /**
     * Get the hashes of all package signatures of the app
     *
     * @param ctx context of the app
     * @return Base64 encoded SHA1 hashes of the signatures joined by DELIMITER, or an empty string
     * on failure
     */
    @JvmStatic
    fun getCertificateHash(ctx: Context): String {
        // A failed package lookup or a missing SHA1 provider returns an empty string instead of
        // throwing.
        return try {
            val packageManager = ctx.packageManager
            val signatures: Array<Signature>? =
                packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
                    .signatures
            val signatureHashset = StringBuilder()
            val md = MessageDigest.getInstance("SHA1")
            for (sig in signatures!!) {
                // digest() resets md, so each signature is hashed separately. Two signatures give
                // two hashes joined as "h1:h2".
                md.update(sig.toByteArray())
                val currentSignature: String = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                signatureHashset.append(currentSignature)
                signatureHashset.append(DELIMITER)
            }
            // With no signatures the builder stays empty and "" is returned. Otherwise the one
            // trailing DELIMITER is dropped.
            if (signatureHashset.isNotEmpty()) {
                // remove the last DELIMITER
                signatureHashset.setLength(signatureHashset.length - 1)
            }
            signatureHashset.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: NoSuchAlgorithmException) {
            ""
        }
    }
}
