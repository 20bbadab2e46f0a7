package messaging;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Envia mensagens pelo WhatsApp e cuida das permissões de execução pedidas pelas telas.
 */
public final class WhatsAppSender {

    private WhatsAppSender() {
    }

    /**
     * Abre a conversa do WhatsApp com os dígitos do número informado (já com o código do país, ex.:
     * "55" + DDD + número, com ou sem máscara) e o texto pronto para envio. Retorna false quando
     * não há app para abrir o link.
     */
    public static boolean sendMessage(Context context, String telefone, String mensagem) {
        try {
            String url = "https://api.whatsapp.com/send?phone=" + telefone.replaceAll("\\D", "") + "&text="
                    + URLEncoder.encode(mensagem, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Retorna true quando todas as permissões já foram concedidas. Caso contrário pede as que
     * faltam e retorna false. Abaixo da API 23 as permissões vêm da instalação.
     */
    public static boolean solicitarPermissoes(Activity activity, String[] permissoes) {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> listaPermissoes = new ArrayList<>();
            for (String permissao : permissoes) {
                if (ContextCompat.checkSelfPermission(activity, permissao) != PackageManager.PERMISSION_GRANTED) {
                    listaPermissoes.add(permissao);
                }
            }
            if (listaPermissoes.isEmpty()) {
                return true;
            }
            String[] novasPermissoes = new String[listaPermissoes.size()];
            listaPermissoes.toArray(novasPermissoes);
            ActivityCompat.requestPermissions(activity, novasPermissoes, 1);
            return false;
        }
        return true;
    }

    /**
     * Avisa que as permissões foram negadas. cancelavel diz se o aviso fecha ao tocar fora dele.
     */
    public static void exibirAvisoPermissao(Activity activity, boolean cancelavel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Permissões Negadas");
        builder.setMessage("Para utilizar este recurso, é necessário aceitar as permissões");
        builder.setCancelable(cancelavel);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Diferença em milissegundos de inicio até fim.
     */
    public static long millisBetween(Date inicio, Date fim) {
        return fim.getTime() - inicio.getTime();
    }

    /**
     * Ex.: (1, 5, 9) dá "01:05:09".
     */
    public static String formatDuration(int horas, int minutos, int segundos) {
        return String.format(Locale.US, "%02d:%02d:%02d", horas, minutos, segundos);
    }

    // Outros nomes usados pelas telas para os mesmos métodos.

    public static boolean send(Context context, String telefone, String mensagem) {
        return sendMessage(context, telefone, mensagem);
    }

    public static boolean enviarMensagem(Context context, String telefone, String mensagem) {
        return sendMessage(context, telefone, mensagem);
    }

    public static boolean enviarWhatsApp(Context context, String telefone, String mensagem) {
        return sendMessage(context, telefone, mensagem);
    }

    public static boolean hasPermissions(Activity activity, String[] permissoes) {
        return solicitarPermissoes(activity, permissoes);
    }

    public static boolean checkPermissions(Activity activity, String[] permissoes) {
        return solicitarPermissoes(activity, permissoes);
    }

    public static boolean validarPermissoes(Activity activity, String[] permissoes) {
        return solicitarPermissoes(activity, permissoes);
    }

    public static void definirPermissao(Activity activity, boolean cancelavel) {
        exibirAvisoPermissao(activity, cancelavel);
    }

    public static void setRecursosHabilitados(Activity activity, boolean cancelavel) {
        exibirAvisoPermissao(activity, cancelavel);
    }

    public static void onPermissionDenied(Activity activity, boolean cancelavel) {
        exibirAvisoPermissao(activity, cancelavel);
    }

    public static long diffMillis(Date inicio, Date fim) {
        return millisBetween(inicio, fim);
    }

    public static long diferencaEmMillis(Date inicio, Date fim) {
        return millisBetween(inicio, fim);
    }

    public static String formatarDuracao(int horas, int minutos, int segundos) {
        return formatDuration(horas, minutos, segundos);
    }
}
