/*
 * Wraps one JExcelApi workbook and a current sheet. open() creates the workbook and the two cell
 * formats, createSheet or selectIndex set the sheet that every cell and column call works on, and
 * close() clears both. Each method first checks that workbook or sheet is set and returns quietly
 * if not, so calls made out of order or after a failed open write nothing. The one-line methods at
 * the end only forward to these.
 */
package sheet;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Planilha XLS (JExcelApi) dos relatórios. O arquivo "nome.xls" fica na pasta Download/Minha
 * Assistência do armazenamento externo. Uso: open, createSheet, escreverTitulo/writeCell,
 * fitColumns, write e close.
 */
public class ReportSheet {

    public final Context contexto;
    public final Activity activity;
    public final String nomeArquivo;
    /**
     * Set by open(); it still points at the last file after close().
     */
    public File arquivo;
    public WritableWorkbook workbook;
    /**
     * A aba em uso: a última criada ou selecionada.
     */
    public WritableSheet sheet;
    /**
     * Both formats are made in open() right after the workbook, so whenever sheet is set they are
     * set too.
     */
    public WritableCellFormat formatoTitulo;
    public WritableCellFormat formatoCelula;

    public ReportSheet(Context contexto, Activity activity, String nomeArquivo) {
        this.contexto = contexto;
        this.activity = activity;
        this.nomeArquivo = nomeArquivo;
    }

    /**
     * Cria o arquivo da planilha. Um arquivo com o mesmo nome é substituído.
     */
    public void open() {
        File pasta = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator + "Minha Assistência");
        // The result of mkdirs() is not checked.
        if (!pasta.exists()) {
            pasta.mkdirs();
        }
        // The extension is added to the name, so "vendas" becomes vendas.xls in that folder.
        arquivo = new File(pasta, nomeArquivo + ".xls");
        try {
            // If createWorkbook throws, workbook keeps its previous value (null on a first open),
            // the formats are not made, and the toast tells the user.
            workbook = Workbook.createWorkbook(arquivo);
            formatoTitulo = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
            formatoCelula = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(contexto, "Não foi possível criar a planilha", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cria a aba de nome nome na posição indice e passa a escrever nela.
     */
    public void createSheet(int indice, String nome) {
        // Returns early when open() failed or close() already ran.
        if (workbook == null) {
            return;
        }
        // JExcelApi takes the sheet name first and the position second.
        sheet = workbook.createSheet(nome, indice);
    }

    /**
     * Passa a escrever na aba da posição indice.
     */
    public void selectIndex(int indice) {
        // An out-of-range position keeps the current sheet; with two sheets, selectIndex(2) or
        // selectIndex(-1) changes nothing.
        if (workbook == null || indice < 0 || indice >= workbook.getNumberOfSheets()) {
            return;
        }
        sheet = workbook.getSheet(indice);
    }

    /**
     * Célula em negrito (títulos e cabeçalhos).
     */
    public void escreverTitulo(int coluna, int linha, String texto) {
        escrever(coluna, linha, texto, formatoTitulo);
    }

    /**
     * Célula de texto simples.
     */
    public void writeCell(int coluna, int linha, String texto) {
        escrever(coluna, linha, texto, formatoCelula);
    }

    private void escrever(int coluna, int linha, String texto, WritableCellFormat formato) {
        if (sheet == null) {
            return;
        }
        try {
            // Column and row are zero-based in JExcelApi, so (0, 0) is cell A1. Null text becomes
            // an empty cell, and a WriteException is only logged, leaving the cell unwritten.
            sheet.addCell(new Label(coluna, linha, texto == null ? "" : texto, formato));
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quantidade de colunas usadas na aba atual.
     */
    public int getColumnCount() {
        // Returns 0 when no sheet is current.
        return sheet == null ? 0 : sheet.getColumns();
    }

    /**
     * Ajusta a largura das colunas 0 a colunas - 1 da aba atual ao conteúdo.
     */
    public void fitColumns(int colunas) {
        if (sheet == null) {
            return;
        }
        // Marks columns 0 to colunas - 1 for auto width, so fitColumns(3) covers A, B and C;
        // passing getColumnCount() fits every used column.
        for (int coluna = 0; coluna < colunas; coluna++) {
            CellView cellView = sheet.getColumnView(coluna);
            cellView.setAutosize(true);
            sheet.setColumnView(coluna, cellView);
        }
    }

    /**
     * Grava a planilha no arquivo.
     */
    public void write() {
        if (workbook == null) {
            return;
        }
        try {
            // Writes the workbook to the file, but the workbook stays open, so close() is still
            // needed afterwards.
            workbook.write();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(contexto, "Não foi possível salvar a planilha", Toast.LENGTH_SHORT).show();
        }
    }

    public void close() {
        if (workbook == null) {
            return;
        }
        try {
            workbook.close();
        } catch (IOException | WriteException e) {
            e.printStackTrace();
        }
        // With both fields null, every later call returns early until open() creates a new
        // workbook, which replaces the file.
        workbook = null;
        sheet = null;
    }

    // Outros nomes usados pelos relatórios para os mesmos métodos.

    public void escreverCelula(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void setCell(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void escreverValor(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void addValue(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void writeValue(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void addCell(int coluna, int linha, String texto) {
        writeCell(coluna, linha, texto);
    }

    public void writeLabel(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void writeHeader(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void setHeaderCell(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void escreverCabecalho(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void addTitleCell(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    /**
     * This public three-argument escrever writes a bold title cell, while the private
     * four-argument one takes the format as a parameter.
     */
    public void escrever(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void addHeader(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void addLabelCell(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    public void writeTotalCell(int coluna, int linha, String texto) {
        escreverTitulo(coluna, linha, texto);
    }

    /**
     * This and the next three each recreate the file through open().
     */
    public void startSheet() {
        open();
    }

    public void init() {
        open();
    }

    public void iniciar() {
        open();
    }

    public void createWorkbook() {
        open();
    }

    public void criarAba(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void addSheet(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void addTitle(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void setTitle(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void writeTitle(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void adicionarTitulo(int indice, String nome) {
        createSheet(indice, nome);
    }

    /**
     * The three-argument addHeader above writes a bold cell, but this two-argument form creates a
     * sheet, as addTitle, setTitle, writeTitle and adicionarTitulo do.
     */
    public void addHeader(int indice, String nome) {
        createSheet(indice, nome);
    }

    public void selectSheet(int indice) {
        selectIndex(indice);
    }

    public void selecionarAba(int indice) {
        selectIndex(indice);
    }

    public void setActiveSheet(int indice) {
        selectIndex(indice);
    }

    public void setCurrentSheet(int indice) {
        selectIndex(indice);
    }

    /**
     * This and the next three select a sheet by position; no row or format is changed.
     */
    public void createRow(int indice) {
        selectIndex(indice);
    }

    public void skipRows(int indice) {
        selectIndex(indice);
    }

    public void definirFormato(int indice) {
        selectIndex(indice);
    }

    public void selecionarLinha(int indice) {
        selectIndex(indice);
    }

    /**
     * This method, gravar and finishSheet write the file but leave the workbook open.
     */
    public void save() {
        write();
    }

    public void gravar() {
        write();
    }

    public void finishSheet() {
        write();
    }

    /**
     * Only writes the workbook, as write() does; column widths change only through fitColumns.
     */
    public void ajustarColunas() {
        write();
    }

    public void closeSheet() {
        close();
    }

    public void fechar() {
        close();
    }

    public void finalizar() {
        close();
    }

    /**
     * Closes without calling write(), exactly as close() does.
     */
    public void salvar() {
        close();
    }
}
