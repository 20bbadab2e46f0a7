/*
 * Product screen backed by the company's "produtos" node. onStart attaches positionListener to
 * that node ordered by "posicao", and onStop detaches it; the listener feeds the products list
 * that productAdapter shows. The name and barcode fields serve both as the form for a new or
 * edited product and as search inputs, wired to text watchers and checkbox listeners. A barcode
 * scan result fills the barcode field. Administrators also get a report menu item, which attaches
 * a second listener ordered by "nome".
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemClickListener;
import com.google.zxing.integration.android.IntentResult;

import com.mellatra.minhaassistencia.R;

import adapter.ItemListAdapter;

import com.google.zxing.integration.android.IntentIntegrator;

import base.BaseActivity;

import util.DateUtils;

import util.IdGenerator;

import com.google.firebase.database.DatabaseReference;

import app.listeners.ProdutoSearchWatcher;
import app.listeners.ProdutosClickListener;
import app.listeners.DataLoadCallback;
import app.listeners.ResultListener;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Product;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import messaging.WhatsAppSender;

public class ProdutosActivity extends BaseActivity {

    public EditText barcodeInput;
    public Button clearButton;
    /**
     * Built when the activity object is constructed, from whatever AppConstants.companyId holds at
     * that moment; onCreate rebuilds both references when that id is null or empty.
     */
    public DatabaseReference productsRef = DateUtils.getRootReference().child(AppConstants.companyId).child("produtos");
    public DatabaseReference productsRefAlt = DateUtils.getRootReference().child(AppConstants.companyId).child("produtos");
    public ArrayList filteredProducts;
    public ItemListAdapter productAdapter;
    public CheckBox barcodeSearchCheck;
    public CheckBox nameSearchCheck;
    public ImageView barcodeSearchIcon;
    public ImageView nameSearchIcon;
    /**
     * Product being edited, or null while the form is for a new product; resetForm sets it back to
     * null.
     */
    public Product produtoEmEdicao;
    public int selectedIndex;
    public EditText nameInput;
    // ProdutosClickListener's names for the search views (the same objects)
    public CheckBox opcaoPesquisaNome, opcaoPesquisaCodigo;
    public EditText campoPesquisaNome, campoPesquisaCodigo;
    public ImageView iconePesquisaNome, iconePesquisaCodigo;
    public ListView servicesList;
    public Button saveButton;
    public ImageButton serialNumberButton;
    public Toolbar toolbar;
    public double totalStockValue;
    /**
     * Set once a scan returns contents. From then on, onStart no longer attaches positionListener,
     * and nothing in this class sets the flag back to false.
     */
    public boolean barcodeScanned;
    /**
     * Starts true and is only ever cleared, in onOptionsItemSelected, when the storage permission
     * check fails.
     */
    public boolean storagePermissionGranted = true;
    public int scrollPosition;
    /**
     * Holds the latest report listener so it can be detached on the next report tap and in onStop.
     */
    public ResultListener nameListener;
    public ArrayList products;
    public final Locale locale = new Locale("pt", "BR");
    public DataLoadCallback positionListener;
    public final String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Returns the form to its new-product state: button label, empty inputs, focus on the name
     * field, no product in edit, and both search checkboxes unchecked with the default search
     * icon. Clearing the inputs with setText also fires the ProdutoSearchWatcher instances added
     * in onCreate.
     */
    public static void resetForm(ProdutosActivity activity) {
        activity.saveButton.setText("Novo produto");
        activity.nameInput.setText("");
        activity.barcodeInput.setText("");
        activity.nameInput.requestFocus();
        activity.produtoEmEdicao = null;
        if (activity.nameSearchCheck.isChecked()) {
            activity.nameSearchCheck.setChecked(false);
            activity.nameSearchIcon.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }
        if (activity.barcodeSearchCheck.isChecked()) {
            activity.barcodeSearchCheck.setChecked(false);
            activity.barcodeSearchIcon.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the barcode scanner
        if (requestCode == 49374) {
            // parseActivityResult gives null when the result does not belong to the scanner; null
            // contents means the scan was cancelled, as the toast says.
            IntentResult holder = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (holder != null) {
                String string = holder.getContents();
                if (string != null) {
                    barcodeInput.setText(string);
                    // Stops onStart from reattaching positionListener when this screen becomes
                    // visible again after the scanner closes.
                    barcodeScanned = true;
                } else {
                    Toast.makeText(this, "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);
        toolbar = (Toolbar) findViewById(R.id.toolbar_produtos);
        servicesList = (ListView) findViewById(R.id.lista_servicos);
        nameInput = (EditText) findViewById(R.id.et_nome_produto);
        barcodeInput = (EditText) findViewById(R.id.et_codigo_barra_produto);
        saveButton = (Button) findViewById(R.id.bt_salvar_produto);
        clearButton = (Button) findViewById(R.id.bt_limpar_produto);
        serialNumberButton = (ImageButton) findViewById(R.id.ib_capturar_numero_serie);
        nameSearchCheck = (CheckBox) findViewById(R.id.cb_pesquisar_nome_produto);
        barcodeSearchCheck = (CheckBox) findViewById(R.id.cb_pesquisar_produto_cod_barras);
        nameSearchIcon = (ImageView) findViewById(R.id.iv_pesquisar_nome_produto);
        barcodeSearchIcon = (ImageView) findViewById(R.id.iv_pesquisar_produto_cod_barras);
        // The alias fields point to the same view objects as the fields above, and they are all
        // set before any listener below is created.
        opcaoPesquisaNome = nameSearchCheck;
        opcaoPesquisaCodigo = barcodeSearchCheck;
        campoPesquisaNome = nameInput;
        campoPesquisaCodigo = barcodeInput;
        iconePesquisaNome = nameSearchIcon;
        iconePesquisaCodigo = barcodeSearchIcon;
        toolbar.setTitle("Produtos");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setToolbar(toolbar);
        nameInput.requestFocus();

        // The references are rebuilt right after loadCompanyId, so they read
        // AppConstants.companyId again.
        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.loadCompanyId(getApplicationContext());
            productsRef = DateUtils.getRootReference().child(AppConstants.companyId).child("produtos");
            productsRefAlt = DateUtils.getRootReference().child(AppConstants.companyId).child("produtos");
        }

        DateUtils.getRootReference().child(AppConstants.companyId).child("produtos");
        // The adapter built next receives this same list by reference, so the screen shows
        // whatever entries the list holds.
        products = new ArrayList();
        positionListener = new DataLoadCallback(this, 1);
        productAdapter = new ItemListAdapter(this, products, this, 6);
        servicesList.setAdapter(productAdapter);
        servicesList.setOnItemClickListener(new ScreenItemClickListener(this, 7));
        // The same listener classes serve several views, and the integer passed with this activity
        // differs for each one: 0 and 1 for name and barcode search, 2 and 3 for save and clear.
        nameSearchCheck.setOnClickListener(new ProdutosClickListener(this, 0));
        barcodeSearchCheck.setOnClickListener(new ProdutosClickListener(this, 1));
        nameInput.addTextChangedListener(new ProdutoSearchWatcher(this, 0));
        barcodeInput.addTextChangedListener(new ProdutoSearchWatcher(this, 1));
        saveButton.setOnClickListener(new ProdutosClickListener(this, 2));
        clearButton.setOnClickListener(new ProdutosClickListener(this, 3));
        serialNumberButton.setOnClickListener(new app.listeners.ScanClickListener(this, this, 4));

    }

    /**
     * super runs for every item, but its return value is ignored; any item other than 200 returns
     * false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // 200 is the "products report" menu entry
        if(item.getItemId() != 200) {
            return false;
        } else {
            // The storage check runs only on API 23 through 32. A failed check only records the
            // flag, and the report listener is still attached.
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
                if (!WhatsAppSender.checkPermissions(this, permissions)) {
                    storagePermissionGranted = false;
                }
            }
            // A new listener is made on every tap. The previous one is removed first, and only the
            // latest one is kept for onStop.
            if (nameListener != null) {
                productsRefAlt.removeEventListener(nameListener);
            }
            nameListener = new ResultListener(this, 8);
            // Listens on the second reference ordered by "nome" and stays attached until the next
            // report tap or onStop.
            productsRefAlt.orderByChild("nome").addValueEventListener(nameListener);
            return true;
        }
    }

    /**
     * The menu is rebuilt each time it is prepared, so the report item appears only while
     * Sessao.userRole equals "administrador"; userRole must not be null at this point.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (Sessao.userRole.equals("administrador")) {
            menu.add(0, 200, 0, "Relatório de produtos");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // After a barcode scan, the position listener is skipped, so no position-ordered updates
        // arrive from then on.
        if (!barcodeScanned) {
            productsRef.orderByChild("posicao").addValueEventListener(positionListener);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the attach in onStart; the report listener, if one exists, is detached as
        // well.
        productsRef.orderByChild("posicao").removeEventListener(positionListener);
        if (nameListener != null) {
            productsRefAlt.removeEventListener(nameListener);
        }
    }
}
