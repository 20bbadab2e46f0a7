/*
 * Handles the buttons of the CadastrarProdutoActivity screen, with the int passed at construction
 * choosing the action. 0 takes a photo, 1 picks an image from the gallery, 2 validates and saves
 * the form, and any other value clears it. Saving builds a Product from the inputs, keeps the
 * existing id when editing, uploads the photo when one was set, and writes the product under its
 * lower-cased name with spaces removed. After a save or a clear, the form fields and the photo
 * state on the activity are reset; an update also finishes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.db.refs.ItemRefs;
import app.model.Product;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.CadastrarProdutoActivity;
import util.IdGenerator;
import messaging.WhatsAppSender;
import util.StringUtils;

public final class ProdutoClickListener implements View.OnClickListener {
    public final int type;
    public final CadastrarProdutoActivity activity;

    public ProdutoClickListener(CadastrarProdutoActivity cadastrarProdutoActivity, int i) {
        this.type = i;
        this.activity = cadastrarProdutoActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Below API 23 permissions are granted at install, so the camera opens directly.
                // Otherwise it opens only when hasPermissions returns true, and the click does
                // nothing when it returns false.
                if (Build.VERSION.SDK_INT < 23) {
                    CadastrarProdutoActivity.launchCamera(this.activity);
                } else if (WhatsAppSender.hasPermissions(this.activity, this.activity.cameraPermissions)) {
                    CadastrarProdutoActivity.launchCamera(this.activity);
                }
                return;
            case 1:
                // From API 33, media access is checked against mediaPermissions; below it, the
                // chooser opens with no check. Request code 20 comes back with the result in the
                // activity's onActivityResult.
                if (Build.VERSION.SDK_INT >= 33 && WhatsAppSender.hasPermissions(this.activity, this.activity.mediaPermissions)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    this.activity.startActivityForResult(Intent.createChooser(intent, "Selecione a imagem"), 20);
                } else if (Build.VERSION.SDK_INT < 33) {
                    Intent intent2 = new Intent();
                    intent2.setType("image/*");
                    intent2.setAction("android.intent.action.GET_CONTENT");
                    this.activity.startActivityForResult(Intent.createChooser(intent2, "Selecione a imagem"), 20);
                }
                return;
            case 2:
                String obj = this.activity.nameInput.getText().toString();
                // '+' and '\' reject the save with a toast instead of being replaced, and the form
                // keeps what was typed.
                if (obj.contains("+")) {
                    Toast.makeText(this.activity, "Não é possível cadastrar produtos com o sinal '+' no nome", Toast.LENGTH_LONG).show();
                } else if (obj.contains("\\")) {
                    Toast.makeText(this.activity, "Não é possível cadastrar produtos com o caractere '\\' no nome", Toast.LENGTH_LONG).show();
                } else {
                    // The name becomes the database key, so characters not allowed there are replaced
                    if (obj.contains("*")) {
                        // Each replacement is a regex, hence the escapes. For example, "Cabo 2.0
                        // (USB)" becomes "Cabo 2 0 -USB-".
                        obj = obj.replaceAll("\\*", " ");
                    }
                    if (obj.contains(".")) {
                        obj = obj.replaceAll("\\.", " ");
                    }
                    if (obj.contains("/")) {
                        obj = obj.replaceAll("/", "-");
                    }
                    if (obj.contains("#")) {
                        obj = obj.replaceAll("\\#", " ");
                    }
                    if (obj.contains("$")) {
                        obj = obj.replaceAll("\\$", " ");
                    }
                    if (obj.contains("[")) {
                        obj = obj.replaceAll("\\[", " ");
                    }
                    if (obj.contains("]")) {
                        obj = obj.replaceAll("\\]", " ");
                    }
                    if (obj.contains(",")) {
                        // A comma becomes " -", so "A,B" turns into "A -B".
                        obj = obj.replaceAll(",", " -");
                    }
                    if (obj.contains("(")) {
                        obj = obj.replaceAll("\\(", "-");
                    }
                    if (obj.contains(")")) {
                        obj = obj.replaceAll("\\)", "-");
                    }
                    String trim = obj.trim();
                    // Name, description, position, price, quantity and alert quantity must be
                    // filled, and none of the checked fields may be a lone ".". Quantity also may
                    // not be "0". An empty cost is allowed and stored as zero below.
                    if (trim.equals("") || StringUtils.textEquals(this.activity.descriptionInput, "") || StringUtils.textEquals(this.activity.positionInput, "") || StringUtils.textEquals(this.activity.priceInput, "") || StringUtils.textEquals(this.activity.priceInput, ".") || StringUtils.textEquals(this.activity.costInput, ".") || StringUtils.textEquals(this.activity.quantityInput, "") || StringUtils.textEquals(this.activity.quantityInput, ".") || StringUtils.textEquals(this.activity.quantityInput, "0") || StringUtils.textEquals(this.activity.alertQuantityInput, ".") || StringUtils.textEquals(this.activity.alertQuantityInput, "")) {
                        Toast.makeText(this.activity, "Informe nome, descrição, posição, valor, quantidade e o número para alerta da quantidade do produto", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Product product = new Product();
                    // An existing product with a non-empty id keeps it. A new product, or one
                    // whose id is null or empty, gets a generated id.
                    if (this.activity.produtoAtual != null) {
                        if (this.activity.produtoAtual.getId() == null || this.activity.produtoAtual.getId().isEmpty()) {
                            product.setId(IdGenerator.generateId());
                        } else {
                            product.setId(this.activity.produtoAtual.getId());
                        }
                    } else {
                        product.setId(IdGenerator.generateId());
                    }
                    product.setNome(trim);
                    product.setNomeEmMinusculo(trim.toLowerCase());
                    product.setDescricao(this.activity.descriptionInput.getText().toString().trim());
                    // These parses need numeric text: position, quantity and alert quantity must
                    // be integers, and price accepts a comma decimal, e.g. "12,5" becomes 12.5.
                    // Text that won't parse throws NumberFormatException.
                    product.setPosicao(Integer.parseInt(this.activity.positionInput.getText().toString()));
                    product.setValor(Double.parseDouble(this.activity.priceInput.getText().toString().replace(',', '.')));
                    product.setQuantidade(Integer.parseInt(this.activity.quantityInput.getText().toString()));
                    product.setQuantidadeAlerta(Integer.parseInt(this.activity.alertQuantityInput.getText().toString()));
                    product.setCodigoDeBarra(this.activity.barcodeInput.getText().toString().trim());
                    String obj2 = this.activity.costInput.getText().toString();
                    if (obj2.isEmpty()) {
                        product.setCusto(0.0d);
                    } else {
                        product.setCusto(Double.parseDouble(obj2.replace(',', '.')));
                    }
                    // When editing, a newly chosen image is uploaded and flagged, and a product
                    // that already had a photo keeps its flag without a new one. A new product's
                    // photo is uploaded only if photoChanged is set and an image exists.
                    if (this.activity.produtoAtual != null) {
                        if (this.activity.image != null) {
                            CadastrarProdutoActivity.uploadPhoto(this.activity, product.getId(), this.activity.photoData);
                            product.setFoto(true);
                        }
                        if (this.activity.produtoAtual.isFoto()) {
                            product.setFoto(true);
                        }
                    } else if (!this.activity.photoChanged || this.activity.image == null) {
                        product.setFoto(false);
                    } else {
                        product.setFoto(true);
                        CadastrarProdutoActivity.uploadPhoto(this.activity, product.getId(), this.activity.photoData);
                    }
                    ItemRefs itemRefs = this.activity.helper;
                    // The key is the lower-cased name with spaces removed, e.g. "Cabo USB" is
                    // stored under "cabousb". Names that differ only in case or spaces share one
                    // entry, and the later write replaces the earlier one.
                    itemRefs.ref.child(product.getNome().toLowerCase().replaceAll(" ", "")).setValue(product);
                    // The button label decides what happens next. A new product leaves the screen
                    // open for another entry unless returnToRegister is set; an update always
                    // finishes.
                    if (this.activity.saveButton.getText().equals("Cadastrar produto")) {
                        Toast.makeText(this.activity, "Produto cadastrado", Toast.LENGTH_SHORT).show();
                        if (this.activity.returnToRegister) {
                            this.activity.finish();
                        }
                    } else if (this.activity.saveButton.getText().equals("Atualizar produto")) {
                        Toast.makeText(this.activity, "Produto atualizado", Toast.LENGTH_SHORT).show();
                        this.activity.finish();
                    }
                    // The reset still runs after finish(), since finish() only schedules the
                    // activity to close.
                    this.activity.nameInput.setText("");
                    this.activity.descriptionInput.setText("");
                    this.activity.positionInput.setText("");
                    this.activity.priceInput.setText("");
                    this.activity.costInput.setText("");
                    this.activity.quantityInput.setText("");
                    this.activity.barcodeInput.setText("");
                    this.activity.alertQuantityInput.setText("");
                    this.activity.nameInput.requestFocus();
                    this.activity.image = null;
                    this.activity.currentPhotoPath = "";
                    this.activity.photoData = null;
                    this.activity.photoChanged = false;
                    this.activity.produtoAtual = null;
                    this.activity.photoView.setImageResource(R.drawable.item_foto);
                }
                return;
            default:
                // When editing, the screen closes. Either way the form is cleared and the name
                // field re-enabled for a new registration.
                if (this.activity.produtoAtual != null) {
                    this.activity.finish();
                }
                this.activity.saveButton.setText("Cadastrar produto");
                this.activity.nameInput.setText("");
                this.activity.descriptionInput.setText("");
                this.activity.positionInput.setText("");
                this.activity.priceInput.setText("");
                this.activity.costInput.setText("");
                this.activity.quantityInput.setText("");
                this.activity.barcodeInput.setText("");
                this.activity.alertQuantityInput.setText("");
                this.activity.nameInput.requestFocus();
                this.activity.nameInput.setEnabled(true);
                this.activity.produtoAtual = null;
                this.activity.image = null;
                this.activity.currentPhotoPath = "";
                this.activity.photoData = null;
                this.activity.photoChanged = false;
                this.activity.photoView.setImageResource(R.drawable.item_foto);
                return;
        }
    }
}
