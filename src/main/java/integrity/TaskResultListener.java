/*
 * Dispatches a completed Task to one of five handlers chosen by kind, casting target and extra to
 * the types each handler expects. Kind 0 removes a finished source from a connector's
 * pendingTasks. Kinds 1 and 2 open the resulting sign-in or reCAPTCHA link in a Custom Tab or a
 * plain browser. Kind 3 finishes a user sign-up, and any other kind sends a verification e-mail
 * after account creation. Both Firebase handlers may chain a TaskCompleteHandler that receives
 * this listener.
 */
package integrity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.google.firebase.auth.internal.RecaptchaActivity;
import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;

import app.listeners.CadastrarUsuarioClickListener;
import app.listeners.TaskCompleteHandler;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.HashSet;
import java.util.List;

public final class TaskResultListener implements OnCompleteListener {
    public final int kind;
    /**
     * Meaning depends on kind: a connector, GenericIdpActivity, RecaptchaActivity or FirebaseAuth.
     */
    public final Object target;
    /**
     * Meaning depends on kind: a TaskCompletionSource, an application id String, a
     * CadastrarUsuarioClickListener or a CadastrarUsuarioActivity.
     */
    public final Object extra;

    /**
     * Used where target comes first; the other constructor takes the same three values in a
     * different order.
     */
    public TaskResultListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onComplete(Task task) {
        int kind = this.kind;
        Object target = this.target;
        Object extra = this.extra;
        // A kind that does not match the supplied objects fails with ClassCastException at the
        // first cast, not at construction.
        switch (kind) {
            case 0:

                IntegrityServiceConnector integrityServiceConnector = (IntegrityServiceConnector) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) extra;
                Object lock = integrityServiceConnector.lock;
                // Removal happens under the connector's lock so it cannot interleave with
                // failAllTasks iterating the same set; the task outcome itself is ignored.
                synchronized (lock) {

                    HashSet hashSet = integrityServiceConnector.pendingTasks;
                    hashSet.remove(taskCompletionSource);

                }

                break;
            case 1:

                Intent intent = new Intent("android.intent.action.VIEW");
                GenericIdpActivity genericIdpActivity = (GenericIdpActivity) target;
                // resolveActivity is given an ACTION_VIEW intent with no data, so this checks only
                // that some activity handles the action at all.
                ResolveInfo resolveInfo = genericIdpActivity.getPackageManager().resolveActivity(intent, 0);
                String applicationId = (String) extra;
                if (!task.isSuccessful()) {
                    Log.e("GenericIdpActivity", "Could not get the IDP Sign In link.", task.getException());
                    // On failure, the application id and null are passed to zze and no link is
                    // opened.
                    genericIdpActivity.zze(applicationId, null);
                    break;
                }

                // Verifica a resposta do PackageManager. Se não tiver resposta,
                // significa que nenhuma activity pode abrir o intent. E aí o
                // applicationId é repassado para zze().
                if (resolveInfo != null) {
                    Intent intentQueryIntentServices = new Intent("android.support.customtabs.action.CustomTabsService");
                    // A null or empty result sends the link to the plain browser branch instead.
                    List queryIntentServices = genericIdpActivity.getPackageManager().queryIntentServices(intentQueryIntentServices, 0);
                    if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                        // Verifica a lista de "Custom Tabs" do PackageManager para cuidar de uma edge case.
                        // Esta lista pode ser vazia se o usuário tem um provider default que suporta
                        // Intents ACTION_VIEW, mas não suporta serviços Custom Tabs.
                        CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
                        CustomTabsIntent.Builder customTabsBuilder1 = customTabsBuilder;

                        CustomTabsIntent build = customTabsBuilder1.build();
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.");
                        // The task succeeded, so getResult can be read here.
                        Uri uri = (Uri) task.getResult();
                        Intent intent1 = (Intent) build.intent;
                        intent1.setData(uri);
                        // Passes the built intent and its start animation bundle, so the link
                        // opens as a Custom Tab.
                        ContextCompat.startActivity(genericIdpActivity, (Intent) build.intent, (Bundle) build.startAnimationBundle);
                    } else {
                        // Fallback when no Custom Tabs service exists: the result Uri goes
                        // straight into a VIEW intent that carries the application id as an extra.
                        Intent intent2 = new Intent("android.intent.action.VIEW", (Uri) task.getResult());
                        intent2.putExtra("com.android.browser.application_id", applicationId);
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.");
                        intent2.addFlags(1073741824);
                        intent2.addFlags(268435456);
                        genericIdpActivity.startActivity(intent2);
                    }
                } else {
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW");
                    genericIdpActivity.zze(applicationId, null);
                }

                break;

            case 2:

                // Same flow as kind 1, applied to the reCAPTCHA link. Here success is checked
                // before resolving, and the Custom Tab intent also gets the two flags used by the
                // browser fallback.
                RecaptchaActivity recaptchaActivity = (RecaptchaActivity) target;
                String recaptchaApplicationId = (String) extra;
                recaptchaActivity.getClass();
                if (!task.isSuccessful()) {
                    Log.e("RecaptchaActivity", "Could not get the recaptcha link.", task.getException());
                    // On failure, the application id and null are passed to zze, as in kind 1.
                    recaptchaActivity.zze(recaptchaApplicationId, null);
                    break;
                }
                Intent intent3 = new Intent("android.intent.action.VIEW");

                ResolveInfo resolveInfo1 = recaptchaActivity.getPackageManager().resolveActivity(intent3, 0);

                if (resolveInfo1 != null) {
                    Intent intent4 = new Intent("android.support.customtabs.action.CustomTabsService");
                    List queryIntentServices1 = recaptchaActivity.getPackageManager().queryIntentServices(intent4, 0);
                    if (queryIntentServices1 != null && !queryIntentServices1.isEmpty()) {

                        CustomTabsIntent.Builder customTabsBuilder2 = new CustomTabsIntent.Builder();
                        CustomTabsIntent build1 = customTabsBuilder2.build();
                        ((Intent) build1.intent).addFlags(1073741824);
                        ((Intent) build1.intent).addFlags(268435456);
                        Uri uri1 = (Uri) task.getResult();
                        Intent intent5 = (Intent) build1.intent;
                        intent5.setData(uri1);
                        ContextCompat.startActivity(recaptchaActivity, (Intent) build1.intent, (Bundle) build1.startAnimationBundle);
                    } else {
                        Intent intent6 = new Intent("android.intent.action.VIEW", (Uri) task.getResult());
                        intent6.putExtra("com.android.browser.application_id", recaptchaApplicationId);

                        intent6.addFlags(1073741824);
                        intent6.addFlags(268435456);
                        recaptchaActivity.startActivity(intent6);
                    }
                } else {
                    Log.e("RecaptchaActivity", "Device cannot resolve intent for: android.intent.action.VIEW");
                    recaptchaActivity.zze(recaptchaApplicationId, null);
                }

                break;
            case 3:

                // On success the user is saved first; then either a verification e-mail is sent or
                // a success toast is shown. After that, the display name is set and the activity
                // is finished.
                if (task.isSuccessful()) {
                    CadastrarUsuarioClickListener cadastrarUsuarioClickListener = (CadastrarUsuarioClickListener) extra;
                    cadastrarUsuarioClickListener.activity.serviceRefs.saveUser(cadastrarUsuarioClickListener.activity.usuario);

                    // Logins containing the fixed domain suffix skip e-mail verification and only
                    // get the toast; all other logins get sendEmailVerification.
                    boolean hasAppDomain = cadastrarUsuarioClickListener.activity.usuario.getLogin().contains("@minhaassistencia.com");
                    if (!hasAppDomain) {
                        FirebaseAuth firebaseAuth = (FirebaseAuth) target;
                        // Relies on the sign-up having set a current user. The follow-up result
                        // goes to a TaskCompleteHandler built with this listener and code 1.
                        Task userTask = firebaseAuth.getCurrentUser().sendEmailVerification();
                        TaskCompleteHandler taskCompleteHandler = new TaskCompleteHandler(this, 1);
                        userTask.addOnCompleteListener(taskCompleteHandler);
                    } else {
                        Toast.makeText(cadastrarUsuarioClickListener.activity, "Usuário cadastrado com sucesso", Toast.LENGTH_LONG).show();
                    }
                    FirebaseAuth firebaseAuth1 = (FirebaseAuth) target;
                    FirebaseUser authCredential = firebaseAuth1.getCurrentUser();
                    String nome = cadastrarUsuarioClickListener.activity.usuario.getNome();
                    authCredential.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nome).build());
                    // finish runs right after the profile update is started, without waiting for
                    // it or for the e-mail task to complete.
                    cadastrarUsuarioClickListener.activity.finish();
                } else {
                    // The exception is matched by simple class name rather than instanceof, so
                    // only a class with exactly that name counts as a duplicate account.
                    boolean equals = task.getException().getClass().getSimpleName().equals("FirebaseAuthUserCollisionException");
                    if (equals) {
                        CadastrarUsuarioClickListener cadastrarUsuarioClickListener1 = (CadastrarUsuarioClickListener) extra;


                        // The message depends on whether the phone option was chosen in the form:
                        // a duplicate phone or a duplicate e-mail.
                        boolean usesPhone = cadastrarUsuarioClickListener1.activity.opcaoTelefone.isChecked();
                        if (usesPhone) {
                            Toast.makeText(cadastrarUsuarioClickListener1.activity, "Telefone já cadastrado", Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            Toast.makeText(cadastrarUsuarioClickListener1.activity, "E-mail já cadastrado", Toast.LENGTH_LONG).show();
                            break;
                        }

                    } else {

                        // Any other failure gets a generic toast asking the user to check the
                        // entered data.
                        Toast.makeText(((CadastrarUsuarioClickListener) extra).activity, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            default:
                // Covers every kind above 3, and negative kinds too. On success it sends the
                // verification e-mail and passes the result to a TaskCompleteHandler with code 2.
                // On failure it shows a toast on extra, cast to CadastrarUsuarioActivity.
                if (task.isSuccessful()) {
                    FirebaseAuth firebaseAuth2 = (FirebaseAuth) target;
                    Task nextUserTask = firebaseAuth2.getCurrentUser().sendEmailVerification();

                    TaskCompleteHandler taskCompleteHandler2 = new TaskCompleteHandler(this, 2);
                    nextUserTask.addOnCompleteListener(taskCompleteHandler2);
                } else {
                    // Collision is detected by simple class name, as in kind 3, but here it always
                    // reports a duplicate e-mail.
                    boolean userCollision = task.getException().getClass().getSimpleName().equals("FirebaseAuthUserCollisionException");
                    if (userCollision) {
                        Toast.makeText(((CadastrarUsuarioActivity) extra), "E-mail já cadastrado", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText((CadastrarUsuarioActivity) extra, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * Argument order differs from the first constructor: extra first, then the FirebaseAuth stored
     * as target, then kind.
     */
    public TaskResultListener(Object extra, FirebaseAuth auth, int kind) {
        this.kind = kind;
        this.extra = extra;
        this.target = auth;
    }
}
