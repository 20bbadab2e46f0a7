/*
 * Sale-entry screen: onCreate binds the views, then shapes the form from AppSettings flags and the
 * session role. It may insert a warranty spinner, switch between a payment radio group and a
 * payment spinner, and enable or lock the receipt switch. Product choice arrives through
 * onActivityResult, which stores the selected product text, value and cost and refreshes the
 * totals. The sale amounts live in public fields that updateChange combines into the displayed
 * change. Button clicks and amount edits go to VendaClickListener and VendaValorTextWatcher
 * instances, each given this activity and an index.
 */
package com.mellatra.minhaassistencia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemSelectedListener;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

import app.db.refs.ItemRefs;
import app.listeners.VendaClickListener;
import app.listeners.VendaValorTextWatcher;
import app.model.Sale;
import app.comprovante.Sessao;

import ui.AlertDialogBuilder;
import base.BaseActivity;

import config.AppSettings;

import util.IdGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VendaActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView tvProdutosSelecionados;
    public Button btSelecionarProdutos;
    public Button btRegistrarVenda;
    public TextView tvTotalProdutos;
    public EditText etValorDesconto;
    public EditText receivedField;
    public EditText etNomeCliente;
    public TextView tvDescricaoValorDesconto;
    public TextView tvTroco;
    public Button btCancelar;
    /**
     * Text of the products chosen on the selection screen; an empty string means none are
     * selected.
     */
    public String selectedProducts = "";
    /**
     * Filled from the selection result; a missing extra leaves 0.00, since getDoubleExtra returns
     * the given default.
     */
    public double productsValue = 0.00;
    public double productsCost = 0.00;
    /**
     * Neither discountValue nor receivedValue is assigned in this class, so they stay 0.00 unless
     * set from outside before updateChange runs.
     */
    public double discountValue = 0.00;
    public double receivedValue = 0.00;
    public double troco = 0.00;
    public RadioGroup rgFormaPagamento;
    public ArrayList<ProdutoImprimir> items;
    public AlertDialogBuilder loadingDialog;
    public final ItemRefs sefaz = new ItemRefs(7);
    public Sale saleData;
    public Date date;
    /**
     * Default payment label, kept until definirFormaPagamento sees a checked radio button.
     */
    public String formaPagamento = "Dinheiro";
    public String garantia = "";
    public final Locale locale = new Locale("pt", "BR");
    public Spinner spOpcoesPagamento;
    public ArrayList<String> formas_pagamento;
    public Switch stImprimirComprovante;
    public LinearLayout parentLayout;
    public Spinner spGarantia;
    public ArrayAdapter<CharSequence> adapterGarantia;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venda);

        toolbar  = findViewById(R.id.toolbar_venda);
        tvProdutosSelecionados = findViewById(R.id.tv_produtos_selecionados_venda);
        btSelecionarProdutos = findViewById(R.id.bt_selecionar_produtos_venda);
        btRegistrarVenda = findViewById(R.id.bt_registrar_venda);
        tvTotalProdutos = findViewById(R.id.tv_total_produtos_venda);
        etValorDesconto = findViewById(R.id.et_valor_desconto_venda);
        receivedField = findViewById(R.id.et_valor_recebido_venda);
        etNomeCliente = findViewById(R.id.et_nome_cliente_venda);
        tvDescricaoValorDesconto = findViewById(R.id.tv_descricao_valor_desconto_venda);
        tvTroco = findViewById(R.id.tv_troco);
        btCancelar = findViewById(R.id.bt_cancelar_venda);
        rgFormaPagamento = findViewById(R.id.rg_forma_pgto_saida);
        spOpcoesPagamento = findViewById(R.id.sp_opcoes_pagamento);
        stImprimirComprovante = findViewById(R.id.st_imprimir_comprovante);
        parentLayout = findViewById(R.id.parent_linear_layout);


        toolbar.setTitle("Vendas");
        this.configurarToolbar(toolbar);

        IdGenerator.init(getApplicationContext());

        // The warranty spinner is created only when warranties are enabled, so spGarantia and
        // adapterGarantia stay null otherwise.
        if (AppSettings.warrantyEnabled){
            getApplicationContext();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_garantia_venda, null);
            // Inserted just before the last child of the layout
            parentLayout.addView(view, parentLayout.getChildCount()-1);
            // Looked up after the inflated view has been added to the layout, since the activity's
            // findViewById only searches views attached to its window.
            spGarantia = findViewById(R.id.sp_garantia);
            adapterGarantia = ArrayAdapter.createFromResource(this, R.array.opcoes_garantia,
                    android.R.layout.simple_spinner_item);
            adapterGarantia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGarantia.setAdapter(adapterGarantia);
            spGarantia.setOnItemSelectedListener(new ScreenItemSelectedListener(this, 6));
        }
        // Discount inputs are hidden only for a role other than administrador when discounts are
        // not allowed; INVISIBLE keeps their layout space, so the form does not shift.
        if (!Sessao.userRole.equals("administrador") && !AppSettings.discountAllowed){
            etValorDesconto.setVisibility(View.INVISIBLE);
            tvDescricaoValorDesconto.setVisibility(View.INVISIBLE);
        } else {
            etValorDesconto.setVisibility(View.VISIBLE);
            tvDescricaoValorDesconto.setVisibility(View.VISIBLE);
        }
        // Multiple-option mode shows a spinner in place of the radio group; both stay in the
        // layout and only their visibility changes.
        if (AppSettings.multiplePaymentOptions){
            spOpcoesPagamento.setVisibility(View.VISIBLE);
            rgFormaPagamento.setVisibility(View.INVISIBLE);
            formas_pagamento = new ArrayList<String>();
            // The adapter wraps this list, so the options added below still appear even though
            // they are added after the adapter is built.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item,
                    formas_pagamento
            );
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            );
            formas_pagamento.add("Em espécie");
            formas_pagamento.add("Débito");
            formas_pagamento.add("Crédito");
            formas_pagamento.add("Em espécie + Crédito");
            formas_pagamento.add("Transferência");
            formas_pagamento.add("PIX");
            formas_pagamento.add("Boleto");
            formas_pagamento.add("Cheque");
            formas_pagamento.add("PicPay");
            formas_pagamento.add("Mercado Pago");
            formas_pagamento.add("Ticket Log");
            formas_pagamento.add("Outras opções de pagamento");

            spOpcoesPagamento.setAdapter(dataAdapter);
        } else {
            spOpcoesPagamento.setVisibility(View.INVISIBLE);
            rgFormaPagamento.setVisibility(View.VISIBLE);
        }

        // With printing disabled the switch is forced off and locked; otherwise it starts on and
        // the user may turn it off.
        if (!AppSettings.receiptPrintingEnabled){
            stImprimirComprovante.setChecked(false);
            stImprimirComprovante.setEnabled(false);
        } else {
            stImprimirComprovante.setEnabled(true);
            stImprimirComprovante.setChecked(true);
        }

        // Each listener gets this activity plus an index that differs per control: 0 to 2 for the
        // buttons and 0 to 1 for the two amount fields.
        btSelecionarProdutos.setOnClickListener(new VendaClickListener(this, 0));
        btRegistrarVenda.setOnClickListener(new VendaClickListener(this, 1));
        btCancelar.setOnClickListener(new VendaClickListener(this, 2));

        etValorDesconto.addTextChangedListener(new VendaValorTextWatcher(this, 0));
        receivedField.addTextChangedListener(new VendaValorTextWatcher(this, 1));
    }

    /**
     * Expects a RadioButton, since the view is cast to one, and changes formaPagamento only when
     * that button is checked; an unlisted ID leaves the current value.
     */
    public void definirFormaPagamento(View v){
        boolean isSelected = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.rb_em_especie_saida:
                if (isSelected) formaPagamento = "Dinheiro";
                break;
            case R.id.rb_cartao_debito_saida:
                if (isSelected) formaPagamento = "Débito";
                break;
            case R.id.rb_cartao_credito_saida:
                if (isSelected) formaPagamento = "Crédito";
                break;
            case R.id.rb_pix_saida:
                if (isSelected) formaPagamento = "PIX";
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the product selection screen
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            selectedProducts = data.getStringExtra("produtosSelecionados");
            productsValue = data.getDoubleExtra("valorEmProdutos", 0.00);
            productsCost = data.getDoubleExtra("custoEmProdutos", 0.00);
            // An empty selection resets both labels instead of showing the stored value; either
            // way updateChange runs afterwards so the change follows the new total.
            if (selectedProducts.equals("")) {
                tvProdutosSelecionados.setText("Nenhum produto selecionado");
                tvTotalProdutos.setText("0,00");
            } else {
                tvProdutosSelecionados.setText(selectedProducts);
                // Formatted with the pt-BR locale, so 12.5 is shown as 12,50.
                tvTotalProdutos.setText(String.format(locale, "%.2f", productsValue));
            }
            updateChange();
        }
    }

    // Change = amount received minus (products total - discount), never negative
    public final void updateChange(){
        // Example: received 100.00, products 90.00 and discount 5.00 give 100 - 85 = 15.00;
        // received 50.00 would give -35, which is clamped to 0.
        troco =  receivedValue - (productsValue - discountValue);
        if (troco < 0) troco = 0;
        tvTroco.setText(String.format(locale, "%.2f", troco));
    }
}
