/*
 * Checks the sign-up screen's password fields when they gain or lose focus, and either writes an
 * error text below the field or clears it. The action code passed to the constructor picks which
 * field's check runs.
 */
package app.listeners;

import android.view.View;

import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;

public final class CadastrarUsuarioFocusListener implements View.OnFocusChangeListener
{
    public final int action;
    public final CadastrarUsuarioActivity activity;

    public CadastrarUsuarioFocusListener(CadastrarUsuarioActivity activity, int i)
    {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        switch(this.action)
        {
            case 0:
            {
                // For action 0, an error shows only when three things hold: the password is
                // non-empty, the field has just lost focus, and it has fewer than 8 characters.
                // For example, "abc123" (6 characters) shows the message. Gaining focus or leaving
                // the field empty clears it.
                if(!activity.etSenha.getText().toString().equals("")
                        && !hasFocus && activity.etSenha.getText().toString().length() < 8)
                {
                    activity.tvErroSenha.setText("Mínimo de 8 caracteres");
                }
                else
                {
                    activity.tvErroSenha.setText("");
                }

                break;
            }
            default:
            {
                // Any other action compares the confirmation with the current password when focus
                // is lost. An empty confirmation, or the same text in both fields, clears the
                // error.
                if(!activity.etConfirmarSenha.getText().toString().equals("")
                        && (!hasFocus && !activity.etSenha.getText().toString()
                        .equals(activity.etConfirmarSenha.getText().toString())))
                {
                    activity.tvErroConfirmarSenha.setText("Senhas diferentes");
                }
                else
                {
                    activity.tvErroConfirmarSenha.setText("");
                }

                break;
            }
        }
    }
}
