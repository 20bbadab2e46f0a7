package adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one row of BudgetListAdapter (layout lista_orcamento).
 */
public final class BudgetRowHolder {
    public TextView numberView, servicesView, itemBrandModelView, clientNameView, employeeNameView, valueView, dateView, validityView, phoneView;
    public View editButton, approveButton, deleteButton, printButton, pdfButton;
}
