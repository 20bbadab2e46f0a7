package app.export;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Conexão com a impressora Bluetooth (perfil serial, SPP). O estado fica em campos estáticos: a
 * impressora escolhida (nome e MAC), o socket e os fluxos de entrada e saída.
 */
public final class FileExporter {

    /**
     * UUID do perfil serial (SPP) usado pelas impressoras térmicas.
     */
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static boolean bluetoothAtivo;
    public static String nomeImpressora;
    public static String macImpressora;
    public static Context contexto;
    public static Activity activity;
    public static BluetoothAdapter adaptador;
    public static BluetoothDevice dispositivo;
    public static BluetoothSocket socketImpressora;
    public static BluetoothDevice dispositivoConectado;
    public static OutputStream fluxoSaida;
    public static InputStream fluxoEntrada;

    private FileExporter() {
    }

    /**
     * Guarda o contexto e a tela e localiza a impressora pelo MAC. Sem MAC escolhido nesta
     * execução, usa o nome e o MAC salvos nas preferências.
     */
    public static void configurarImpressora(Context context, Activity atividade) {
        contexto = context;
        activity = atividade;
        if (macImpressora == null || macImpressora.isEmpty()) {
            SharedPreferences preferencias = context.getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
            nomeImpressora = preferencias.getString("Nome impressora", "");
            macImpressora = preferencias.getString("MAC impressora", "");
        }
        adaptador = BluetoothAdapter.getDefaultAdapter();
        dispositivo = null;
        if (adaptador != null && macImpressora != null && BluetoothAdapter.checkBluetoothAddress(macImpressora)) {
            try {
                dispositivo = adaptador.getRemoteDevice(macImpressora);
                if (nomeImpressora == null || nomeImpressora.isEmpty()) {
                    nomeImpressora = dispositivo.getName();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Abre o socket RFCOMM com a impressora e os fluxos de entrada e saída. Falhas ficam no log e
     * deixam a impressora desconectada.
     */
    public static void iniciarConexao() {
        if (dispositivo == null) {
            return;
        }
        // Já conectada a esta impressora: a conexão aberta continua.
        if (isConnected() && dispositivo.equals(dispositivoConectado)) {
            return;
        }
        try {
            if (socketImpressora != null) {
                try {
                    socketImpressora.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socketImpressora = dispositivo.createRfcommSocketToServiceRecord(UUID_SPP);
            if (adaptador != null) {
                adaptador.cancelDiscovery();
            }
            socketImpressora.connect();
            fluxoSaida = socketImpressora.getOutputStream();
            fluxoEntrada = socketImpressora.getInputStream();
            dispositivoConectado = dispositivo;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            if (socketImpressora != null) {
                try {
                    socketImpressora.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Localiza a impressora e conecta.
     */
    public static void abrirConexao(Context context, Activity atividade) {
        configurarImpressora(context, atividade);
        iniciarConexao();
    }

    public static boolean isConnected() {
        return socketImpressora != null && socketImpressora.isConnected();
    }

    /**
     * Envia o texto para a impressora. Sem impressora conectada nada é enviado.
     */
    public static void imprimir(String texto) throws IOException {
        if (fluxoSaida == null || !isConnected()) {
            return;
        }
        fluxoSaida.write(texto.getBytes());
        fluxoSaida.flush();
    }

    // Outros nomes usados pelas telas para os mesmos métodos.

    public static boolean isReady() {
        return isConnected();
    }

    public static boolean isPronto() {
        return isConnected();
    }

    public static boolean estaConectada() {
        return isConnected();
    }

    public static boolean isInitialized() {
        return isConnected();
    }

    public static void prepare() {
        iniciarConexao();
    }

    public static void preparar() {
        iniciarConexao();
    }

    public static void connect() {
        iniciarConexao();
    }

    public static void carregar() {
        iniciarConexao();
    }

    public static void initialize(Context context, Activity atividade) {
        configurarImpressora(context, atividade);
    }

    public static void inicializar(Context context, Activity atividade) {
        configurarImpressora(context, atividade);
    }

    public static void exportHeader(String texto) throws IOException {
        imprimir(texto);
    }

    public static void exportReport(String texto) throws IOException {
        imprimir(texto);
    }

    public static void exportarCabecalho(String texto) throws IOException {
        imprimir(texto);
    }

    public static void exportarCorpo(String texto) throws IOException {
        imprimir(texto);
    }

    public static void salvarTexto(String texto) throws IOException {
        imprimir(texto);
    }

    public static void exportToFile(String texto) throws IOException {
        imprimir(texto);
    }
}
