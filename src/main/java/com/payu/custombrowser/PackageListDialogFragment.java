/*
 * Passes the given vpa string to a new VpaVerifier on every call, keeping no state.
 */
package com.payu.custombrowser;

import com.payu.custombrowser.vpa.VpaVerifier;

public class PackageListDialogFragment {

    public void verifyVpa(String vpa){
        VpaVerifier vpaVerifier = new VpaVerifier();
        vpaVerifier.verifyVpa(vpa);
    }

}
