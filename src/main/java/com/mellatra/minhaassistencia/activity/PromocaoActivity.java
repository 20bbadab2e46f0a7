/*
 * Edits the shop's promotion, made up of an on/off toggle, a count field, and two spinners for the
 * service and the gift, both fed by one options list. Starting values come from the static
 * DateUtils promotion fields. A listener on "servicosAssistencia" and another on "atendimentos"
 * are attached in onCreate and removed together in onDestroy. The alias view fields give the
 * orders listener its own names for the form views and the save button.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import util.DateUtils;

import util.IdGenerator;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import android.view.View;

import app.listeners.DataChangeHandler;
import app.listeners.PromocaoItemSelectedListener;
import app.listeners.PromotionClickListener;
import app.listeners.ResultListener;

import java.util.ArrayList;

import app.comprovante.AppConstants;

import app.db.refs.AccountRefs;

public class PromocaoActivity extends BaseActivity {

    public Toolbar toolbar;
    public ToggleButton promoToggle;
    public AccountRefs promoHelper;
    /**
     * Built at construction from AppConstants.companyId; onCreate rebuilds it when that id is null
     * or empty.
     */
    public DatabaseReference servicesRef = DateUtils.getRootReference().child(AppConstants.companyId).child("servicosAssistencia");
    /**
     * Keeps the listener handles returned by addValueEventListener so onDestroy detaches exactly
     * these objects.
     */
    private ValueEventListener servicesListener;
    private DatabaseReference ordersRef;
    private ValueEventListener ordersListener;
    public EditText accessCountInput;
    public Spinner serviceSpinner;
    public Spinner giftSpinner;
    public Button saveButton;
    public TextView descriptionLabel;
    public TextView giftLabel;
    public TextView conditionLabel;
    public String descriptor = "";
    public String accessCount = "0";
    /**
     * One list and one adapter back both spinners, so any change to options shows in both.
     */
    public final ArrayList options = new ArrayList<>();
    public ArrayAdapter optionsAdapter;
    // DataChangeHandler 7 locks the form while the shop has open orders: its names for these views
    public View campoNome, campoDescricao, campoDesconto, campoValidade;
    public Button botaoSalvar;
    public TextView avisoPromocaoExistente;

    /**
     * Linear search for the first option equal to str; with no match it returns 0, the same as the
     * first option. For example, with options ["A","B"], "B" gives 1 and "C" gives 0.
     */
    public static int positionOfService(PromocaoActivity activity, String str) {
        for (int i = 0; i < activity.options.size(); i++) {
            if (((String) activity.options.get(i)).equals(str)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocao);

        toolbar = (Toolbar) findViewById(R.id.toolbar_promocao);
        promoToggle = (ToggleButton) findViewById(R.id.tb_promocao);
        accessCountInput = (EditText) findViewById(R.id.et_numero_acessos);
        saveButton = (Button) findViewById(R.id.bt_salvar_promocao);
        conditionLabel = (TextView) findViewById(R.id.tv_explicacao_condicao_promocao);
        giftLabel = (TextView) findViewById(R.id.tv_servico_brinde);
        descriptionLabel = (TextView) findViewById(R.id.tv_descricao_promocao);
        serviceSpinner = (Spinner) findViewById(R.id.sp_selecionar_servico);
        giftSpinner = (Spinner) findViewById(R.id.sp_selecionar_brinde);
        avisoPromocaoExistente = (TextView) findViewById(R.id.tv_aviso_promocao_atendimentos);
        campoNome = promoToggle;
        campoDescricao = accessCountInput;
        campoDesconto = serviceSpinner;
        campoValidade = giftSpinner;
        botaoSalvar = saveButton;
        toolbar.setTitle("Promoção");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setToolbar(toolbar);

        // The services reference is rebuilt right after loadCompanyId, so it reads
        // AppConstants.companyId again.
        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.loadCompanyId(getApplicationContext());
            servicesRef = DateUtils.getRootReference().child(AppConstants.companyId).child("servicosAssistencia");
        }

        promoHelper = new AccountRefs(5);
        // When the promotion is off, the count field and both spinners start disabled, while the
        // toggle itself stays enabled.
        promoToggle.setChecked(DateUtils.promotionEnabled);
        if (!DateUtils.promotionEnabled) {
            accessCountInput.setEnabled(false);
            serviceSpinner.setEnabled(false);
            giftSpinner.setEnabled(false);
        }
        // Concatenating with "" turns promotionCount into the text shown in the count field.
        accessCount = "" + DateUtils.promotionCount;
        descriptor = DateUtils.promotionUnit;

        accessCountInput.setText(accessCount);
        // For example, a count of 5 with unit "visitas" gives "Após 5 visitas, o cliente
        // ganhará:".
        StringBuilder sbDescription = new StringBuilder();
        sbDescription.append("Após ");
        sbDescription.append(accessCount);
        sbDescription.append(" ");
        sbDescription.append(descriptor);
        sbDescription.append(", o cliente ganhará:");
        descriptionLabel.setText(sbDescription.toString());
        giftLabel.setText(DateUtils.promotionGift);
        // The adapter wraps the options list, which is still empty here.
        optionsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceSpinner.setAdapter(optionsAdapter);
        giftSpinner.setAdapter(optionsAdapter);
        servicesListener = servicesRef.addValueEventListener(new ResultListener(this, 9));
        ordersRef = DateUtils.getRootReference().child(AppConstants.companyId).child("atendimentos");
        ordersListener = ordersRef.addValueEventListener(new DataChangeHandler(this, 7));

        promoToggle.setOnClickListener(new PromotionClickListener(this, 0));
        saveButton.setOnClickListener(new PromotionClickListener(this, 1));
        accessCountInput.addTextChangedListener(new ScreenTextWatcher(this, 11));
        serviceSpinner.setOnItemSelectedListener(new PromocaoItemSelectedListener(this, 0));
        giftSpinner.setOnItemSelectedListener(new PromocaoItemSelectedListener(this, 1));
    }

    @Override
    protected void onDestroy() {
        // Both listeners are attached together in onCreate, so a non-null servicesListener means
        // ordersRef and ordersListener are set too.
        if (servicesListener != null) {
            servicesRef.removeEventListener(servicesListener);
            ordersRef.removeEventListener(ordersListener);
        }
        super.onDestroy();
    }
}
