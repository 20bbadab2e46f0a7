/*
 * Screen for setting an employee's commission as either a fixed amount or a percentage. It takes a
 * Login from the "login" extra and defaults its commission type to "valor fixo" when none is set.
 * It then shows the current value, checks the matching radio button, reveals the currency or
 * percent label and writes an explanatory text. CommissionClickListener handles the radio buttons
 * (codes 0 and 1) and save (code 2), and ScreenTextWatcher with code 6 watches the value field.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;

import util.IdGenerator;
import app.listeners.CommissionClickListener;
import app.model.Login;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import java.util.Locale;

public class DefinirComissaoFuncionarioActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText et_valor_calculo_comissao;
    public RadioButton rb_valor_fixo, rb_valor_percentual;
    public TextView tv_valor_fixo, tv_valor_percentual, tv_explicacao_campo, tv_nome_funcionario_comissao;
    public Button bt_salvar_comissao_funcionario;


    public String tipoComissao, node;
    public final Locale ptBR = new Locale("pt", "BR");
    public Login login;
    // The same views and values under the names CommissionClickListener uses.
    public RadioButton fixedRadioButton, percentRadioButton;
    public TextView fixedValueLabel, percentLabel, explanationTextView;
    public EditText commissionValueEditText;
    public String commissionType;
    /**
     * The same Locale object as ptBR.
     */
    public final Locale brLocale = ptBR;
    public Login employee;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_definir_comissao_funcionario);

        toolbar = findViewById(R.id.toolbar_comissao_funcionario);
        et_valor_calculo_comissao = findViewById(R.id.et_valor_calculo_comissao);
        rb_valor_fixo = findViewById(R.id.rb_valor_fixo);
        rb_valor_percentual = findViewById(R.id.rb_valor_percentual);
        tv_valor_fixo = findViewById(R.id.tv_valor_fixo);
        tv_valor_percentual = findViewById(R.id.tv_valor_percentual);
        tv_explicacao_campo = findViewById(R.id.tv_explicacao_calculo);
        tv_nome_funcionario_comissao = findViewById(R.id.tv_nome_funcionario_comissao);
        bt_salvar_comissao_funcionario = findViewById(R.id.bt_salvar_comissao_funcionario);
        fixedRadioButton = rb_valor_fixo;
        percentRadioButton = rb_valor_percentual;
        fixedValueLabel = tv_valor_fixo;
        percentLabel = tv_valor_percentual;
        explanationTextView = tv_explicacao_campo;
        commissionValueEditText = et_valor_calculo_comissao;

        toolbar.setTitle("Comissão do funcionário");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        Bundle bundle = getIntent().getExtras();
        // The screen requires the "login" extra; without it login stays null and the next line
        // fails.
        if (bundle != null) login = bundle.getParcelable("login");

        tv_nome_funcionario_comissao.setText(login.getNome());

        // The default is written into the Login object itself, not only into the local
        // tipoComissao.
        if (login.getTipoComissao() == null || login.getTipoComissao().isEmpty()) {
            login.setTipoComissao("valor fixo");
        }
        tipoComissao = login.getTipoComissao();
        // Both fields point to the same String at this point, but reassigning one later does not
        // change the other.
        commissionType = tipoComissao;
        employee = login;
        // Concatenating with "" turns the stored commission into its Java string form, which is
        // then parsed or shown below.
        et_valor_calculo_comissao.setText(login.getComissao() + "");

        // campo de comissao por padrao sera em valor fixo
        if (tipoComissao.equals("valor fixo")) {

            rb_valor_fixo.setChecked(true);
            tv_valor_fixo.setVisibility(View.VISIBLE);// aparecer o simbolo de dolar

            // obter valor contido no campo de valor da comissao
            double valor = Double.parseDouble(et_valor_calculo_comissao.getText().toString().trim());
            // mensagem explicativa
            tv_explicacao_campo.setText("A cada atendimento realizado o funcionário receberá uma comissão no valor de R$ " +
                    String.format(ptBR,"%.2f", valor) +
                    ".\n\nExemplo: se o valor em serviços foi de R$ 80,00 e o valor da comissão é de R$ 20,00, o funcionário receberá: R$ 20,00.");

        } else {

            // Any type other than exactly "valor fixo" ends up here, and the value is shown as
            // text without the two-decimal formatting used above.
            rb_valor_percentual.setChecked(true);
            tv_valor_percentual.setVisibility(View.VISIBLE);

            // mesagem explicativa
            tv_explicacao_campo.setText("A cada atendimento realizado o funcionário receberá como comissão a porcentagem de "
                    + et_valor_calculo_comissao.getText().toString().trim()
                    + "% sobre o valor em serviços.\n\nExemplo: se o total em serviços foi de R$ 100,00 e a comissão é de 15%, o funcionário receberá: R$ 15,00.");
        }


        IdGenerator.init(getApplicationContext());

        rb_valor_fixo.setOnClickListener(new CommissionClickListener(this, 0));

        rb_valor_percentual.setOnClickListener(new CommissionClickListener(this, 1));

        bt_salvar_comissao_funcionario.setOnClickListener(new CommissionClickListener(this, 2));


        et_valor_calculo_comissao.addTextChangedListener(new ScreenTextWatcher(this, 6));

    }

}
