package app.model;

/**
 * Login and password typed on the login screen, kept by LoginActivity between the click and the
 * sign-in result.
 */
public final class UserCredentials {

    private String email;
    private String senha;

    public String getEmail() {
        return email;
    }

    public String getSenha() {
        return senha;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
