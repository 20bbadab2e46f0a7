/*
 * Configures the Bluetooth receipt printer. onCreate requests the runtime permissions that fit the
 * Android version, asks the user to turn Bluetooth on, registers a receiver for bond-state
 * broadcasts, and shows or hides the printer controls. The printer name, MAC, streams and device
 * live in static fields of FileExporter, and the configured flag lives in AppSettings; the name,
 * MAC and flag are also saved through preferenciasImpressora. onActivityResult handles three
 * request codes: 1 reports the Bluetooth prompt, 2 opens the printer connection, and 3 connects to
 * and pairs with a device picked in ListaNovosDispositivosBluetooth.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.export.FileExporter;

import com.mellatra.minhaassistencia.R;

import base.AppPreferences;
import base.BaseActivity;

import config.AppSettings;

import app.listeners.BondStateReceiver;
import app.listeners.ImpressoraClickListener;

import messaging.WhatsAppSender;

public class ImpressoraActivity extends BaseActivity {

    public AppPreferences preferenciasImpressora;
    public Button
            btTestarImpressora;
    public Button btDesconectarImpressora, btSelecionarImpressora, btOndeComprar;
    public TextView tvNomeImpressora;
    public EditText etTextoImprimir;
    /**
     * permissoesAntigas is used from M up to below S. permissoesNovas is used from S onward and
     * adds BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
     */
    public final String[] permissoesAntigas = { permission.ACCESS_COARSE_LOCATION };
    public final String[] permissoesNovas = { permission.ACCESS_COARSE_LOCATION, permission.BLUETOOTH_CONNECT, permission.BLUETOOTH_SCAN };
    public final static int codigoInicial;
    public final BondStateReceiver receptorEstadoVinculo = new BondStateReceiver(ImpressoraActivity.this);
    public Toolbar toolbar;

    /**
     * The loop body runs once, taking codigoerrado from -1 to 0. The exit test 0 == 2 is false, so
     * codigoInicial ends up 0.
     */
    static
    {
        int codigoerrado = -1;

        do
        {
            codigoerrado++;
        }
        while (codigoerrado == 2);

        codigoInicial = codigoerrado;
    }

    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_impressora);

        preferenciasImpressora = new AppPreferences(getApplicationContext());

        toolbar = findViewById(R.id.toolbar_impressora);
        btDesconectarImpressora = findViewById(R.id.bt_desconectar_impressora);
        btSelecionarImpressora = findViewById(R.id.bt_selecionar_impressora);
        btTestarImpressora = findViewById(R.id.bt_testar_impressora);
        btOndeComprar = findViewById(R.id.bt_onde_comprar);
        tvNomeImpressora = findViewById(R.id.tv_nome_impressora);
        etTextoImprimir = findViewById(R.id.et_texto_imprimir);

        toolbar.setTitle("Configurar impressora");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // Below M no runtime request is made. From M up to below S only coarse location is
        // requested, and from S upward all three permissions in permissoesNovas.
        int versaoAtual = Build.VERSION.SDK_INT;

        if(versaoAtual >= Build.VERSION_CODES.M) {
            if(versaoAtual < Build.VERSION_CODES.S) {
                WhatsAppSender.solicitarPermissoes(this, permissoesAntigas);
            }else if(versaoAtual >= Build.VERSION_CODES.S){
                WhatsAppSender.solicitarPermissoes(this, permissoesNovas);
            }
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Records that the first block already sent the enable prompt with code 2, so the second
        // block does not send another one.
        boolean pedidoHabilitarEnviado = false;

        if (mBluetoothAdapter != null) {

            if (!mBluetoothAdapter.isEnabled()) {
                Intent requisicaoHabilitarBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                // When the version's permission is missing, permissions are requested instead of
                // the enable prompt and Bluetooth stays off for now. Below M, or when the
                // permission is held, the prompt is sent.
                if (versaoAtual >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissoes = permissoesNovas;
                    WhatsAppSender.solicitarPermissoes(this, permissoes);
                }else if(versaoAtual >= Build.VERSION_CODES.M && versaoAtual < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissoes = permissoesAntigas;
                    WhatsAppSender.solicitarPermissoes(this, permissoes);
                }else {
                    pedidoHabilitarEnviado = true;
                    // Code 2 routes the result to the onActivityResult branch that opens the
                    // printer connection, so turning Bluetooth on here also attempts to connect.
                    startActivityForResult(requisicaoHabilitarBluetooth, 2);
                }

            } else {
                // This class sets bluetoothAtivo only here, when Bluetooth was already on at
                // onCreate, and never clears it.
                FileExporter.bluetoothAtivo = true;
            }
        }

        IntentFilter filtro = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registration happens before the possible finish() below, so the unregisterReceiver in
        // onDestroy has a matching registration.
        registerReceiver(receptorEstadoVinculo, filtro);

        // If the flag is true and nomeImpressora is null, resetarConfiguracao wipes the saved
        // name, MAC and flag. If the flag is true and the name is "", the controls are hidden and
        // the saved flag stays as it is. If the flag is true with a name, the name is shown and
        // the controls are enabled.
        if(!AppSettings.impressoraConfigurada) {
            tvNomeImpressora.setText("Configure a impressora");
            btDesconectarImpressora.setEnabled(false);
            btDesconectarImpressora.setVisibility(View.INVISIBLE);
            btTestarImpressora.setEnabled(false);
            btTestarImpressora.setVisibility(View.INVISIBLE);
            etTextoImprimir.setEnabled(false);
            etTextoImprimir.setVisibility(View.INVISIBLE);
        }else if(FileExporter.nomeImpressora == null){
            resetarConfiguracao();
        } else if(!FileExporter.nomeImpressora.equals("")) {
            tvNomeImpressora.setText(FileExporter.nomeImpressora);
            btTestarImpressora.setEnabled(true);
            etTextoImprimir.setEnabled(true);
            btDesconectarImpressora.setEnabled(true);
            btDesconectarImpressora.setVisibility(View.VISIBLE);
            btTestarImpressora.setVisibility(View.VISIBLE);
            etTextoImprimir.setEnabled(true);
            etTextoImprimir.setVisibility(View.VISIBLE);
        }else {

            tvNomeImpressora.setText("Configure a impressora");
            btDesconectarImpressora.setEnabled(false);
            btDesconectarImpressora.setVisibility(View.INVISIBLE);
            btTestarImpressora.setEnabled(false);
            btTestarImpressora.setVisibility(View.INVISIBLE);
            etTextoImprimir.setEnabled(false);
            etTextoImprimir.setVisibility(View.INVISIBLE);
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {

            Toast.makeText(this, "Este dispositivo não possui Bluetooth", Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate, so the listener setup at the end still runs
            // before the activity closes.
            finish();
        } else {

            if (!bluetoothAdapter.isEnabled()) {
                Intent requisicaoHabilitarBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                // A permission request below still lets onCreate reach the four
                // setOnClickListener calls at the end.
                if(versaoAtual >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    String[] p = permissoesNovas;
                    WhatsAppSender.solicitarPermissoes(this, p);
                } else if(versaoAtual >= Build.VERSION_CODES.M && versaoAtual < Build.VERSION_CODES.S) {
                    String[] p = permissoesAntigas;
                    WhatsAppSender.solicitarPermissoes(this, p);
                } else if (!pedidoHabilitarEnviado) {
                    startActivityForResult(requisicaoHabilitarBluetooth, 1);
                }

            }
        }

        // Codes 0 to 3 belong to the disconnect, select, test and where-to-buy buttons, in that
        // order.
        btDesconectarImpressora.setOnClickListener(new ImpressoraClickListener(ImpressoraActivity.this, 0));

        btSelecionarImpressora.setOnClickListener(new ImpressoraClickListener(ImpressoraActivity.this, 1));

        btTestarImpressora.setOnClickListener(new ImpressoraClickListener(ImpressoraActivity.this, 2));

        btOndeComprar.setOnClickListener(new ImpressoraClickListener(ImpressoraActivity.this, 3));
    }

    /**
     * Opens ListaNovosDispositivosBluetooth for a code-3 result. On M and later, it opens only
     * when WhatsAppSender.solicitarPermissoes returns true for that version's permission set;
     * below M it opens directly.
     */
    public void discoverDevices(View v) {
        int versaoAtual = Build.VERSION.SDK_INT;

        if(versaoAtual >= Build.VERSION_CODES.M && versaoAtual < Build.VERSION_CODES.S) {
            String[] permissoes = permissoesAntigas;

            if(WhatsAppSender.solicitarPermissoes(this, permissoes)) {
                Intent iniciarListaDispositivos = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
                startActivityForResult(iniciarListaDispositivos, 3);
            }

        }else if(versaoAtual >= Build.VERSION_CODES.S) {
            String[] permissoes = permissoesNovas;
            if(WhatsAppSender.solicitarPermissoes(this, permissoes)) {
                Intent iniciarListaDispositivos = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
                startActivityForResult(iniciarListaDispositivos, 3);
            }

        }else {
            Intent iniciarListaDispositivos = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
            startActivityForResult(iniciarListaDispositivos, 3);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Code 1 only shows a message; it does not connect or change any saved state.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth ativado", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Ative o bluetooth para conseguir conectar a impressora", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The connection is opened first and checked right after. If estaConectada
                    // reports false, nothing is saved and no message is shown.
                    FileExporter.abrirConexao(ImpressoraActivity.this, this);
                    if (FileExporter.estaConectada()) {

                        // Name and MAC are committed first. The configured flag is then set in
                        // AppSettings, sincronizar is called, and the same flag is committed
                        // through the editor.
                        Toast.makeText(this, "Impressora conectada", Toast.LENGTH_SHORT).show();
                        ((SharedPreferences.Editor) preferenciasImpressora.editor).putString("Nome impressora", FileExporter.nomeImpressora);
                        ((SharedPreferences.Editor) preferenciasImpressora.editor).putString("MAC impressora", FileExporter.macImpressora);
                        ((SharedPreferences.Editor) preferenciasImpressora.editor).commit();
                        tvNomeImpressora.setText(FileExporter.nomeImpressora);
                        btDesconectarImpressora.setEnabled(true);
                        btTestarImpressora.setEnabled(true);
                        etTextoImprimir.setEnabled(true);
                        btTestarImpressora.setVisibility(View.VISIBLE);
                        etTextoImprimir.setVisibility(View.VISIBLE);
                        btDesconectarImpressora.setVisibility(View.VISIBLE);
                        AppSettings.impressoraConfigurada = true;
                        AppSettings.sincronizar();
                        ((SharedPreferences.Editor) preferenciasImpressora.editor).putBoolean("IMPRESSORA_CONFIGURADA", true);
                        ((SharedPreferences.Editor) preferenciasImpressora.editor).commit();
                    }
                } else {
                    Toast.makeText(this, "Escolha a impressora para conectar", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Runs only for RESULT_OK, and relies on the returned intent carrying extras.
                    // It fills the FileExporter MAC and name from the intent, opens the
                    // connection, and then starts bonding.
                    Bundle extras = data.getExtras();
                    int codigoPadrao = ListaDispositivosPareadosBluetooth.defaultCode;
                    FileExporter.macImpressora = extras.getString(null);
                    FileExporter.nomeImpressora = data.getStringExtra("nome");
                    FileExporter.abrirConexao(ImpressoraActivity.this, this);

                    // From API 31, createBond runs only with BLUETOOTH_CONNECT granted; a denied
                    // permission switches the features off through setRecursosHabilitados. Below
                    // 31, bonding starts without a check. Bond progress arrives as
                    // ACTION_BOND_STATE_CHANGED broadcasts, which receptorEstadoVinculo is
                    // registered for.
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ContextCompat.checkSelfPermission(FileExporter.contexto, permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            FileExporter.dispositivo.createBond();

                        }else if (ContextCompat.checkSelfPermission(FileExporter.contexto, permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                            WhatsAppSender.setRecursosHabilitados(FileExporter.activity, false);
                        }
                    }else {
                        FileExporter.dispositivo.createBond();
                    }
                } else {
                    Toast.makeText(this, "Escolha a impressora para conectar", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied entry switches the features off, and grants never switch them back on
        // here. An empty grantResults, as with a cancelled request, changes nothing.
        for(int resultado : grantResults) {
            if(resultado == PackageManager.PERMISSION_DENIED) {
                WhatsAppSender.setRecursosHabilitados(ImpressoraActivity.this, false);
            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the unconditional registerReceiver in onCreate.
        unregisterReceiver(receptorEstadoVinculo);
    }

    /**
     * Hides and disables the controls, clears the static name and MAC, writes empty values and a
     * false flag to preferences and AppSettings, and then closes the printer streams.
     */
    public final void resetarConfiguracao() {
        btTestarImpressora.setEnabled(false);
        etTextoImprimir.setEnabled(false);
        btDesconectarImpressora.setEnabled(false);
        btTestarImpressora.setVisibility(View.INVISIBLE);
        etTextoImprimir.setVisibility(View.INVISIBLE);
        btDesconectarImpressora.setVisibility(View.INVISIBLE);
        tvNomeImpressora.setText("Configure a impressora");
        FileExporter.nomeImpressora = "";
        FileExporter.macImpressora = "";
        ((SharedPreferences.Editor) preferenciasImpressora.editor).putString("Nome impressora", "");
        ((SharedPreferences.Editor) preferenciasImpressora.editor).putString("MAC impressora", "");
        ((SharedPreferences.Editor) preferenciasImpressora.editor).commit();

        // With the flag false, a later onCreate in the same process takes the "Configure a
        // impressora" branch.
        AppSettings.impressoraConfigurada = false;
        AppSettings.sincronizar();
        ((SharedPreferences.Editor) preferenciasImpressora.editor).putBoolean("IMPRESSORA_CONFIGURADA", false);
        ((SharedPreferences.Editor) preferenciasImpressora.editor).commit();

        // Both closes share one try. If closing fluxoSaida throws, including when it is null, the
        // catch is entered and fluxoEntrada.close() is skipped.
        try {
            FileExporter.fluxoSaida.close();
            FileExporter.fluxoEntrada.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
