// Stand-in for the OtpTextView library's listener, written from OtpVerificationFragment's
// implementation of it.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
