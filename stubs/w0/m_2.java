package w0;

import com.google.android.gms.tasks.Task;

/**
 * Firebase Auth's RecaptchaCallWrapper (internal to Firebase Auth, which is not served): the call
 * that runs once a reCAPTCHA token is known. o0 runs it with the given token.
 */
public abstract class m_2 {
    public abstract Task o0(String recaptchaToken);
}
