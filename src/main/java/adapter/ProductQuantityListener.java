/*
 * Handles the add and remove buttons of one product row by editing the shared cart held by
 * ProductSelectionAdapter. The cart is one string of entries such as "Tela(2), Cabo(1)", and both
 * paths parse and rewrite it in place. Each path then updates the adapter's running price and cost
 * totals, its three summary views and the row's quantity text. Each effective click also moves one
 * unit of stock the opposite way on the Product and writes the new count under the product's child
 * node of the adapter's database reference. Removing requires the adapter's admin flag or an
 * administrator session profile; adding has no such check.
 */
package adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import app.comprovante.CartItem;
import app.comprovante.Sessao;
import app.db.refs.ItemRefs;
import app.model.Product;

public final class ProductQuantityListener implements View.OnClickListener {
    
    /**
     * 0 selects the add path; any other value runs the remove path, and the adapter wires removal
     * with 1.
     */
    public final int action;
    /**
     * Owner of all shared state: cart text, totals, summary views, product list and database
     * reference.
     */
    public final ProductSelectionAdapter adapter;
    /**
     * Index into adapter.products for the row this listener was attached to.
     */
    public final int position;
    /**
     * Row views; only tvQuantidade is written here.
     */
    public final ProductViewHolder holder;
    
    @Override
    public final void onClick(final View v) {
        
        switch (this.action) {
            default:
                // Without admin rights the remove click does nothing, not even a toast.
                if (this.adapter.admin || Sessao.perfil.equals("administrador")) {
                    final Product produtoRemovido;
                    // The adapter's currentProduct is overwritten on every click, so it names the
                    // product of the last row touched.
                    this.adapter.currentProduct = produtoRemovido = (Product) this.adapter.products.get(this.position);
                    // Prefixing ", " lets the first entry match the same ", Name(" pattern as the
                    // others, and the "(" keeps "Tela" from matching an entry such as "Telas(1)".
                    if ((", " + this.adapter.cart).contains(", " + produtoRemovido.getNome() + "(")) {
                        final TextView costView = this.adapter.totalCostView;
                        final TextView priceView = this.adapter.totalPriceView;
                        final TextView view = this.adapter.cartView;
                        final Locale locale = this.adapter.locale;
                        // When the count is one, the whole "Name(1)" entry is cut out with the
                        // separator before it, and the row shows 0. The steps below trim what is
                        // left; only the leading ", " can remain now.
                        if ((", " + this.adapter.cart + ", ").contains(", " + this.adapter.currentProduct.getNome() + "(1), ")) {
                            // Totals drop by one unit's price and cost in both removal branches.
                            this.adapter.totalPrice -= this.adapter.currentProduct.getValor();
                            this.adapter.totalCost -= this.adapter.currentProduct.getCusto();
                            this.adapter.cart = (", " + this.adapter.cart).replace(", " + this.adapter.currentProduct.getNome() + "(1)", "");
                            if (this.adapter.cart.contains(", ,")) {
                                this.adapter.cart = this.adapter.cart.replace(", ,", ",");
                            }
                            if (this.adapter.cart.startsWith(", ")) {
                                this.adapter.cart = this.adapter.cart.substring(2);
                            }
                            if (!this.adapter.cart.isEmpty()) {
                                if (this.adapter.cart.substring(this.adapter.cart.length() - 2).equals(", ")) {
                                    this.adapter.cart = this.adapter.cart.substring(0, this.adapter.cart.length() - 2);
                                }
                            }
                            view.setText(this.adapter.cart);
                            priceView.setText(String.format(locale, "%.2f", this.adapter.totalPrice));
                            costView.setText(String.format(locale, "%.2f", this.adapter.totalCost));
                            ((TextView)this.holder.tvQuantidade).setText("0");
                        }
                        else {
                            // entry of this product in the cart text, e.g. "Name(3"
                            final String fromName = this.adapter.cart.substring((", " + this.adapter.cart).indexOf(", " + this.adapter.currentProduct.getNome() + "("));
                            // The entry stops at the first ")" after the name, so it keeps the
                            // opening parenthesis and the digits.
                            final String entry = fromName.substring(0, fromName.indexOf(")"));
                            final String name = entry.substring(0, entry.indexOf("("));
                            // The count is the text after "(" minus one; "Tela(3" gives 2.
                            final int quantidade = Integer.parseInt(entry.substring(entry.indexOf("(") + 1)) - 1;
                            // Example: cart "Cabo(1), Tela(3)" becomes ", Cabo(1), Tela(3)", ",
                            // Tela(3)" is swapped for ", Tela(2)", and substring(2) drops the
                            // added prefix to give "Cabo(1), Tela(2)".
                            this.adapter.cart = (", " + this.adapter.cart).replace(", " + entry + ")", ", " + name + "(" + quantidade + ")").substring(2);
                            this.adapter.totalPrice -= this.adapter.currentProduct.getValor();
                            this.adapter.totalCost -= this.adapter.currentProduct.getCusto();
                            view.setText(this.adapter.cart);
                            priceView.setText(String.format(locale, "%.2f", this.adapter.totalPrice));
                            costView.setText(String.format(locale, "%.2f", this.adapter.totalCost));
                            ((TextView)this.holder.tvQuantidade).setText("" + quantidade);
                        }
                        // Shown for both removal branches, after the views are updated.
                        Toast.makeText(this.adapter.activity, "Produto removido", Toast.LENGTH_SHORT).show();
                        final Product currentProduct = this.adapter.currentProduct;
                        final ItemRefs database = this.adapter.database;
                        // The key is the lower-cased name with spaces removed, so "Tela Frontal"
                        // becomes "telafrontal"; the add path builds the same key.
                        final String key = currentProduct.getNome().toLowerCase().replaceAll(" ", "");
                        // Taking a unit out of the cart returns it to stock: first on the Product,
                        // then as the new value of the quantidade child.
                        currentProduct.setQuantidade(currentProduct.getQuantidade() + 1);
                        database.ref.child(key).child("quantidade").setValue(currentProduct.getQuantidade());
                    }
                    else {
                        // Product not in the cart: nothing changes, and only this toast appears.
                        Toast.makeText(this.adapter.activity, "Produto n\u00e3o selecionado", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 0:
                // Adding is open to every profile; unlike removal there is no admin check.
                this.adapter.currentProduct = (Product) this.adapter.products.get(this.position);
                if ((", " + this.adapter.cart).contains(", " + this.adapter.currentProduct.getNome() + "(")) {
                    int quantidade = 0;
                    final TextView costView2 = this.adapter.totalCostView;
                    final TextView priceView2 = this.adapter.totalPriceView;
                    final TextView view2 = this.adapter.cartView;
                    final Locale locale2 = this.adapter.locale;
                    final ArrayList<CartItem> list = new ArrayList<CartItem>();
                    final String cart = this.adapter.cart;
                    final double totalPrice = this.adapter.totalPrice;
                    // Totals grow by one unit before the cart text is rebuilt.
                    this.adapter.totalPrice = this.adapter.currentProduct.getValor() + totalPrice;
                    final double totalCost = this.adapter.totalCost;
                    this.adapter.totalCost = this.adapter.currentProduct.getCusto() + totalCost;
                    // cart text with the quantities, and the same text with only the names
                    String withCounts = cart;
                    String names;
                    if (cart.contains("(")) {
                        // Stripping every "(digits)" leaves only the names, so "Cabo(1), Tela(3)"
                        // gives "Cabo, Tela". The two strings are then consumed together, one
                        // entry per pass.
                        names = cart.replaceAll("\\([0-9]+\\)", "");
                    }
                    else {
                        names = cart;
                    }
                    // Each pass takes the first entry from both strings, raises the count of the
                    // clicked product by one and records a CartItem, until names is empty.
                    while (!names.isEmpty()) {
                        if (names.contains(",")) {
                            // The split point is the first comma. With "Cabo, Tela" and "Cabo(1),
                            // Tela(3)" this yields nome "Cabo", entry "Cabo(1)" and count "1".
                            final String nome = names.substring(0, names.indexOf(","));
                            final String entry = withCounts.substring(0, withCounts.indexOf(","));
                            final String count = withCounts.substring(withCounts.indexOf("(") + 1, withCounts.indexOf(")"));
                            try {
                                quantidade = Integer.parseInt(count);
                            }
                            catch (Exception ex) {
                                // an unreadable count keeps the previous value
                            }
                            if (nome.equals(this.adapter.currentProduct.getNome())) {
                                quantidade++;
                            }
                            list.add(new CartItem(nome, quantidade));
                            // Removes the consumed name and its comma, then trims the space:
                            // "Cabo, Tela" becomes "Tela".
                            names = names.replaceFirst(nome, "").replaceFirst(",", "").trim();
                            // Cuts the consumed entry and then the leading comma and space,
                            // leaving "Tela(3)" for the next pass.
                            withCounts = withCounts.substring(entry.length());
                            if (withCounts.startsWith(",")) {
                                withCounts = withCounts.replaceFirst(",", "").trim();
                            }
                        }
                        else {
                            // Last entry, with no comma left: it is recorded, and both strings are
                            // emptied to end the loop. In the example with Tela clicked, count 3
                            // becomes 4.
                            final String count = withCounts.substring(withCounts.indexOf("(") + 1, withCounts.indexOf(")"));
                            try {
                                quantidade = Integer.parseInt(count);
                            }
                            catch (Exception ex2) {
                                // an unreadable count keeps the previous value
                            }
                            if (names.equals(this.adapter.currentProduct.getNome())) {
                                quantidade++;
                            }
                            list.add(new CartItem(names, quantidade));
                            withCounts = "";
                            names = "";
                        }
                    }
                    // Rejoins the items with ", " in their original order, giving "Cabo(1),
                    // Tela(4)", and shows the clicked product's new count in its row.
                    String cart3 = "";
                    for (final CartItem cartItem : list) {
                        if (!cart3.isEmpty()) {
                            cart3 += ", ";
                        }
                        cart3 = cart3 + cartItem.nome + "(" + cartItem.quantidade + ")";
                        final String nome = this.adapter.currentProduct.getNome();
                        if (cartItem.nome.equals(nome)) {
                            ((TextView)this.holder.tvQuantidade).setText("" + cartItem.quantidade);
                        }
                    }
                    this.adapter.cart = cart3;
                    view2.setText(cart3);
                    priceView2.setText(String.format(locale2, "%.2f", this.adapter.totalPrice));
                    costView2.setText(String.format(locale2, "%.2f", this.adapter.totalCost));
                    Toast.makeText(this.adapter.activity, "Produto adicionado", Toast.LENGTH_SHORT).show();
                }
                else {
                    // First unit of a product not yet in the cart: "Name(1)" is appended, with a
                    // separator only when the cart already has entries.
                    Toast.makeText(this.adapter.activity, "Produto adicionado", Toast.LENGTH_SHORT).show();
                    if (this.adapter.cart.equals("")) {
                        this.adapter.cart = this.adapter.cart + this.adapter.currentProduct.getNome() + "(1)";
                    }
                    else {
                        this.adapter.cart = this.adapter.cart + ", " + this.adapter.currentProduct.getNome() + "(1)";
                    }
                    this.adapter.totalPrice += this.adapter.currentProduct.getValor();
                    this.adapter.totalCost += this.adapter.currentProduct.getCusto();
                    this.adapter.cartView.setText(this.adapter.cart);
                    this.adapter.totalPriceView.setText(String.format(this.adapter.locale, "%.2f", this.adapter.totalPrice));
                    this.adapter.totalCostView.setText(String.format(this.adapter.locale, "%.2f", this.adapter.totalCost));
                    ((TextView)this.holder.tvQuantidade).setText("1");
                }
                final Product currentProduct2 = this.adapter.currentProduct;
                final ItemRefs database2 = this.adapter.database;
                final String key2 = currentProduct2.getNome().toLowerCase().replaceAll(" ", "");
                // Both add branches reach this point: one unit leaves stock, and the new count is
                // written under the same key form the remove path uses.
                currentProduct2.setQuantidade(currentProduct2.getQuantidade() - 1);
                database2.ref.child(key2).child("quantidade").setValue(currentProduct2.getQuantidade());
                // Warns when stock is at or below the product's alert level, for example quantity
                // 2 with alert level 3. The stock write above has already happened by then.
                if (currentProduct2.getQuantidade() <= currentProduct2.getQuantidadeAlerta()) {
                    Toast.makeText(this.adapter.activity, "Alerta: Produto com quantidade inferior \u00e0 desejada no estoque!", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
    }
    
    public ProductQuantityListener(final ProductSelectionAdapter adapter, final int position, final ProductViewHolder holder, final int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
