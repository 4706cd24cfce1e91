/*
 * Binds a list of Game rows to a ListView, where each row is either a header with a title or a
 * match row showing date, clubs, shields, score, championship and stadium. The list is kept by
 * reference, and setAlive edits it in place from a live Event; nothing here calls
 * notifyDataSetChanged, so the caller must make the list redraw. getView recycles row views
 * through a ViewHolder stored in each view's tag. Shield images are requested from the
 * application's downloader, which receives the ImageView and its ProgressBar.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Clube;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.Team;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GamesAdapter extends BaseAdapter
{
	TerraFutebolApplication application;
	private LayoutInflater inflater;
	private List<Game> dataset;
	private Locale locale;
	private Context context;
	
	/**
	 * ctx must be an Activity: the constructor casts it to reach the application, and getView
	 * casts it again for the downloader. data may be null, in which case getCount reports 0 rows,
	 * but getItem, getView and setAlive all need a list.
	 */
	public GamesAdapter(Context ctx, List<Game> data)
	{
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataset = data;
		application = (TerraFutebolApplication) ((Activity) ctx).getApplication();
		// The default locale is captured once, here. Date patterns, weekday and month names, and
		// the country code for championship and stadium names all use it.
		locale = Locale.getDefault();
		context = ctx;
	}
	
	/**
	 * Finds the first non-header game whose two club abbreviations equal the event's two team
	 * short names, read for the default locale's lower-cased country code such as "br". It then
	 * copies the event's channel and goals into that game. Only the first match is updated, and
	 * with no match nothing changes. i counts every row, headers included, so dataset.set writes
	 * back at the game's own position.
	 */
	public void setAlive(Event e)
	{
		Iterator<Game> it = dataset.iterator();
		int i = 0;
		while (it.hasNext())
		{
			Game g = it.next();
			// Any non-zero isDivider marks a header row, which has no clubs to compare.
			if (g.isDivider != 0)
			{
				i++;
				continue;
			}
			
			if (g.clubes[0].abrev.equals(e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())) &&
				g.clubes[1].abrev.equals(e.teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase())))
			{
				g.setChannel(e.channel);
				g.clubes[0].resultado = e.teams[0].score.gols;
				g.clubes[1].resultado = e.teams[1].score.gols;
				dataset.set(i, g);
				break;
			}
			
			i++;
		}
	}
	
	@Override
	public int getCount()
	{
		return dataset != null ? dataset.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		return dataset.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	static class ViewHolder
	{
		LinearLayout detail;
		TextView divider, mandante, visitante, aoVivo, resultado_time1, resultado_time2, campeonato, horaMin, arena, diaSemana, diaMes, mes;
		ImageView mandanteShield, visitanteShield;
		ProgressBar mandanteLoading, visitanteLoading;
		LinearLayout dataJogo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A new row is inflated and its views are looked up once, while a recycled row reuses the
		// holder from its tag. The live label and day-of-month colour comes from the team selected
		// when the row was inflated, so recycled rows keep that colour.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.jogos_item, parent, false);

			holder = new ViewHolder();
			Team t = application.myTeams[application.getTeamSelected()];
			
			holder.detail = (LinearLayout) convertView.findViewById(R.id.ji_detalhe_partida);
			holder.divider = (TextView) convertView.findViewById(R.id.ji_separator_title);
			holder.dataJogo = (LinearLayout) convertView.findViewById(R.id.ji_data_jogo);
			holder.aoVivo = (TextView) convertView.findViewById(R.id.ji_aovivo);
			holder.aoVivo.setTextColor(Color.parseColor(t.primary_color));
			holder.diaSemana = (TextView) convertView.findViewById(R.id.ji_diasemana);
			holder.diaMes = (TextView) convertView.findViewById(R.id.ji_diames);
			holder.diaMes.setTextColor(Color.parseColor(t.primary_color));
			holder.mes = (TextView) convertView.findViewById(R.id.ji_mes);
			
			holder.mandante = (TextView) convertView.findViewById(R.id.ji_time1);
			holder.mandanteShield = (ImageView) convertView.findViewById(R.id.shield_time1);
			holder.mandanteLoading = (ProgressBar) convertView.findViewById(R.id.progress_load_shield_time1);
			
			holder.visitante = (TextView) convertView.findViewById(R.id.ji_time2);
			holder.visitanteShield = (ImageView) convertView.findViewById(R.id.shield_time2);
			holder.visitanteLoading = (ProgressBar) convertView.findViewById(R.id.progress_load_shield_time2);
			
			holder.resultado_time1 = (TextView) convertView.findViewById(R.id.ji_resultado_time1);
			holder.resultado_time2 = (TextView) convertView.findViewById(R.id.ji_resultado_time2);
			holder.campeonato = (TextView) convertView.findViewById(R.id.ji_campeonato);
			holder.horaMin = (TextView) convertView.findViewById(R.id.ji_horamin);
			holder.arena = (TextView) convertView.findViewById(R.id.ji_estadio);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Header rows hide the match detail and show only a title: AFTER_LAST_GAME gets the
		// next-games label and BEFORE_LAST_GAME the last-game label.
		if (dataset.get(position).isDivider == Game.AFTER_LAST_GAME)
		{
			holder.detail.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.divider.setText(R.string.label_nextgames);
		}
		else if (dataset.get(position).isDivider == Game.BEFORE_LAST_GAME)
		{
			holder.detail.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.divider.setText(R.string.label_lastgame);
		}
		else
		{
			// Every visibility is reset on each bind, because a recycled view may come from a
			// header row or a live row.
			holder.detail.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			
			holder.dataJogo.setVisibility(View.VISIBLE);
			holder.aoVivo.setVisibility(View.GONE);
			// Weekday and month are upper-cased, then getAbrev strips acute accents, so a weekday
			// such as "SÁB" shows as "SAB".
			holder.diaSemana.setText(getAbrev((dataset.get(position).getDataPartida("EEE", locale)).toUpperCase()));
			holder.diaMes.setText(dataset.get(position).getDataPartida("dd", locale));
			holder.mes.setText((dataset.get(position).getDataPartida("MMM", locale)).toUpperCase());
			
			// A game with a channel is live, so the date block is swapped for the live label.
			if (dataset.get(position).getChannel() != null)
			{
				holder.dataJogo.setVisibility(View.GONE);
				holder.aoVivo.setVisibility(View.VISIBLE);
				holder.aoVivo.setText(R.string.label_live);
			}
			
			Clube mandante = dataset.get(position).clubes[0];
			holder.mandante.setText(mandante.abrev);
			String url = "http://img.example/image/get?src=http://static.example/atm/3/sports/icons/_img/" + mandante.miniShield + ".png&o=sc&w=45";
			application.downloader.download((Activity) context, url, holder.mandanteShield, holder.mandanteLoading);
			
			Clube visitante = dataset.get(position).clubes[1];
			holder.visitante.setText(visitante.abrev);
			url = "http://img.example/image/get?src=http://static.example/atm/3/sports/icons/_img/" + visitante.miniShield + ".png&o=sc&w=45";
			application.downloader.download((Activity) context, url, holder.visitanteShield, holder.visitanteLoading);
			
			// Scores show when both clubs have a result or the game is live. Otherwise a single
			// space blanks any score left over in a recycled view.
			if ((mandante.hasResult && visitante.hasResult) || dataset.get(position).getChannel() != null)
			{
				holder.resultado_time1.setText(new StringBuilder().append(mandante.resultado).toString());
				holder.resultado_time2.setText(new StringBuilder().append(visitante.resultado).toString());
			}
			else
			{
				holder.resultado_time1.setText(" ");
				holder.resultado_time2.setText(" ");
			}
			
			holder.campeonato.setText(dataset.get(position).getNomeCampeonato(locale.getCountry().toLowerCase()));
			// The quoted 'h' is literal, so 16:30 renders as "16h30".
			holder.horaMin.setText(dataset.get(position).getDataPartida("HH'h'mm", locale));
			holder.arena.setText(dataset.get(position).getNomeEstadio(locale.getCountry().toLowerCase()));
		}
		
		return convertView;
	}
	
	/**
	 * replaceAll takes a regex, but these accented letters have no special meaning in one, so each
	 * is replaced literally. Only the upper-case forms are handled, to match the upper-cased
	 * weekday passed in.
	 */
	private String getAbrev(String word)
	{
		word = word.replaceAll("Á", "A");
		word = word.replaceAll("É", "E");
		word = word.replaceAll("Í", "I");
		
		return word;
	}

}
