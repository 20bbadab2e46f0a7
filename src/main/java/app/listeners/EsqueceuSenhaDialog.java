/*
 * Password-reset dialog shown over LoginActivity. onCreate inflates its layout, binds the email
 * field and the OK and Cancel texts, and starts with OK disabled. Edits to the email go to a
 * ScreenTextWatcher built with variant 7. OK and Cancel share PasswordResetClickListener, which
 * tells them apart by variant 0 or 1.
 */
package app.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.LoginActivity;

public final class EsqueceuSenhaDialog extends androidx.appcompat.app.AppCompatDialog {
	public final FirebaseAuth auth = FirebaseAuth.getInstance();
	public EditText etEmail;
	public TextView tvOk;
	public TextView tvCancelar;
	public final Activity owner;

	/**
	 * The first activity is the dialog's context, and theme id 0 makes AppCompatDialog use its
	 * default dialog theme. The second argument is kept separately as owner.
	 */
	public EsqueceuSenhaDialog(LoginActivity activity, LoginActivity owner) {
		super(activity, 0);
		this.owner = owner;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_esqueceu_asenha);

		this.etEmail = (EditText) this.findViewById(R.id.et_email_esqueceu_senha);
		this.tvOk = (TextView) this.findViewById(R.id.tv_ok_email_esqueceu_senha);
		this.tvCancelar = (TextView) this.findViewById(R.id.tv_cancelar_email_esqueceu_senha);

		this.tvOk.setEnabled(false);
		this.etEmail.addTextChangedListener(new ScreenTextWatcher(this, 7));

		this.tvOk.setOnClickListener(new PasswordResetClickListener(this, 0));
		this.tvCancelar.setOnClickListener(new PasswordResetClickListener(this, 1));
	}
}
