package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base das telas do app: uma AppCompatActivity com a toolbar como barra de ação.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Usa a toolbar da tela como barra de ação.
     */
    public void configurarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Another name of configurarToolbar. */
    public void setToolbar(Toolbar toolbar) {
        configurarToolbar(toolbar);
    }

    /** Another name of configurarToolbar. */
    public void setupToolbar(Toolbar toolbar) {
        configurarToolbar(toolbar);
    }
}
