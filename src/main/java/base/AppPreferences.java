package base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferências do app, guardadas no arquivo "preferencias.properties": login, senha e "ficar
 * conectado" da tela de login, e os dados da impressora ("Nome impressora", "MAC impressora",
 * "IMPRESSORA_CONFIGURADA").
 */
public class AppPreferences {

    public static final String NOME_ARQUIVO = "preferencias.properties";
    public static final String CHAVE_LOGIN = "login";
    public static final String CHAVE_SENHA = "password";
    public static final String CHAVE_FICAR_CONECTADO = "ficar conectado";

    public final Context contexto;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public AppPreferences(Context contexto) {
        this.contexto = contexto;
        this.sharedPreferences = contexto.getSharedPreferences(NOME_ARQUIVO, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * Grava login, senha e a opção de continuar conectado. ("", "", false) apaga o acesso salvo.
     */
    public void salvarPreferencias(String login, String senha, boolean ficarConectado) {
        editor.putString(CHAVE_LOGIN, login);
        editor.putString(CHAVE_SENHA, senha);
        editor.putBoolean(CHAVE_FICAR_CONECTADO, ficarConectado);
        editor.commit();
    }

    public String getLogin() {
        return sharedPreferences.getString(CHAVE_LOGIN, "");
    }

    public String getSenha() {
        return sharedPreferences.getString(CHAVE_SENHA, "");
    }

    public boolean isFicarConectado() {
        return sharedPreferences.getBoolean(CHAVE_FICAR_CONECTADO, false);
    }
}
