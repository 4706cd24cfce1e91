package br.com.lanbelix.fyt.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.adapter.ClassificacaoCampeonatoAdapter;
import br.com.lanbelix.fyt.android.model.Classification;
import br.com.lanbelix.fyt.android.task.TerraFutebolBaseTask;
import br.com.lanbelix.fyt.android.task.Transaction;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;

import java.util.ArrayList;

/**
 * Shows the standings of one championship, loaded in the background through the Transaction
 * callbacks.
 */
public class TerraFutebolClassificacaoDetailActivity extends FragmentActivity implements Transaction {

    /**
     * ID do campeonato que sera exibido
     */
    private int championshipId;

    /**
     * Listagem principal de resultados
     */
    private ListView list;

    /**
     * Adapter que ira gerenciar as chamadas principais da listagem
     */
    private ClassificacaoCampeonatoAdapter adapter;

    /**
     * Array com todas as informacoes que serao exibidas na listagem
     */
    private ArrayList<Classification> dataset;

    /**
     * Objeto contendo o loading do listview
     */
    private ProgressBar loading;

    /**
     * Objeto responsavel por gerenciar todo o processamento desta activity
     */
    private TerraFutebolBaseTask task;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.classificacao_detail);

        this.list = (ListView) this.findViewById(R.id.listagem);
        // The header row uses the item layout, so the column titles line up with the rows.
        this.list.addHeaderView(getLayoutInflater().inflate(R.layout.classificacao_item, null));
        this.adapter = new ClassificacaoCampeonatoAdapter(this);
        this.list.setAdapter(this.adapter);
        this.loading = (ProgressBar) this.findViewById(R.id.loading_table);

        // Serie A is the default and selects its title; any other id shows the Serie B title.
        this.championshipId = getIntent().getIntExtra("CHAMPIONSHIP_ID", HTTPMusaHelper.BRASILEIRO_SERIE_A_ID);
        TextView championshipName = (TextView) this.findViewById(R.id.championship_name);
        championshipName.setText(getString(this.championshipId == HTTPMusaHelper.BRASILEIRO_SERIE_A_ID ? R.string.brasileiro_serie_a : R.string.brasileiro_serie_b));

        // Transaction id 1000 is passed to init, execute and update, which ignore it here.
        this.task = new TerraFutebolBaseTask(this, this, 1000);
        this.task.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The task is cancelled when the screen stops, so update is not run against a screen that
        // is no longer shown.
        if((this.task != null) && (this.task.getStatus() != AsyncTask.Status.FINISHED)) this.task.cancel(true);
    }

    @Override
    public void init(int idTransaction) {
    }

    @Override
    public void execute(int idTransaction) {
        // Runs off the UI thread; it only fills dataset, and update shows it afterwards.
        this.dataset = (ArrayList<Classification>) HTTPMusaHelper.getClassification(championshipId);
    }

    @Override
    public void update(int idTransaction) {
        this.loading.setVisibility(View.GONE);
        this.list.setVisibility(View.VISIBLE);
        this.adapter.addDataset(this.dataset);
    }

    @Override
    public void error(int idTransaction, Integer responseCode) {
    }
}
