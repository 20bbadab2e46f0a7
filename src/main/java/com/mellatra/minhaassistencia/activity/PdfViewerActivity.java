/*
 * Shows a generated PDF from a path passed in the launching intent and lets the user share it.
 * onCreate reads the extras "file", "mensagem", "telefone" and "tipoEntrada". When
 * AppSettings.whatsAppEnabled is on, it may hand the phone and message to WhatsAppSender, and it
 * then loads the file into the PDFView. The share menu turns the same filePath into a FileProvider
 * content URI and opens a chooser, so it relies on onCreate having set filePath first.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import java.io.File;
import java.util.List;

import config.AppSettings;

import messaging.WhatsAppSender;

public class PdfViewerActivity extends BaseActivity {

    public PDFView pdfView;
    public Toolbar toolbar;
    public String filePath;
    public String entryType;
    public String message;
    public String phone;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        toolbar = (Toolbar) findViewById(R.id.toolbar_pdfviewer);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        toolbar.setTitle("PDF gerado");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // Any of these extras may be absent, in which case getStringExtra returns null; only
        // filePath and entryType are given defaults below.
        filePath = getIntent().getStringExtra("file");
        message = getIntent().getStringExtra("mensagem");
        phone = getIntent().getStringExtra("telefone");
        entryType = getIntent().getStringExtra("tipoEntrada");

        // new File(null) throws NullPointerException, so a missing "file" extra becomes an empty
        // path instead.
        if (filePath == null) {
            filePath = "";
        }

        // A switch on a null String throws NullPointerException; with the empty default, the
        // switch below simply matches no case.
        if (entryType == null) {
            entryType = "";
        }

        // The send is tried only when the setting is on and both message and phone are non-null
        // and non-empty; otherwise no toast appears and the PDF still loads.
        if (AppSettings.whatsAppEnabled) {
            if (message != null && phone != null) {
                if (!message.isEmpty() && !phone.isEmpty()) {
                    if (WhatsAppSender.sendMessage(this, phone, message)) {
                        // Any entryType outside these four cases, including the empty default,
                        // shows no toast after a successful send; "Entrada" shows two toasts in a
                        // row.
                        switch (entryType) {
                            case "Orcamento":
                                Toast.makeText(this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
                                break;
                            case "Entrada":
                                Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                                Toast.makeText(this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                                break;
                            case "Agendamento":
                                Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                                break;
                            case "RevisaoProgramada":
                                Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // This runs whatever the WhatsApp step returned, so the viewer loads even when sending
        // failed.
        PDFView viewer = this.pdfView;
        viewer.fromFile(new File(filePath)).load();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_compartilhar,menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.compartilhar_pdf) {
            Toast.makeText(this, "Compartilhar PDF...", Toast.LENGTH_SHORT).show();
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared for the app; getUriForFile throws IllegalArgumentException when the file
            // lies outside that provider's configured paths.
            Uri fileUrl = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
            shareIntent.setType("application/pdf");
            // The chooser title comes from the string resource, and the ACTION_SEND intent becomes
            // the chooser's target.
            shareIntent = Intent.createChooser(shareIntent, getResources().getText(R.string.compartilhar_pdf));

            // Each package the package manager resolves for this intent is granted read and write
            // access to the content URI before the chooser starts.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileUrl, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(shareIntent);
            return true;
        }
        // Items other than the share entry fall through to the base class.
        return super.onOptionsItemSelected(item);
    }
}
