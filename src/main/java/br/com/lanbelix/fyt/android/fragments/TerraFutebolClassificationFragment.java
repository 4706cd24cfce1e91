/*
 * Loads a championship's phases in the background and lets the user step through them with back
 * and next arrows. Each step swaps a phase-specific fragment into the content frame. onCreateView
 * starts GetInfoPhases, whose onPostExecute fills the phase id arrays, selects the current phase
 * and shows it. goNext and goBack move selected_phase along phases, ActiveControls refreshes the
 * title and arrows, and showPhase picks a group, knockout or final fragment from the phase's style
 * and slot.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Championship;
import br.com.lanbelix.fyt.android.model.Phase;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;

import java.util.Locale;

public class TerraFutebolClassificationFragment extends TerraFutebolBaseFragment {

	LinearLayout root;
	private FragmentActivity _c;
	
	private Championship championship;
	
	private Phase selected_phase;

	/**
	 * Up to five navigable phase ids; once five or more phases are loaded, slot 4 holds the last
	 * one. totalPhases keeps the ids in their original order.
	 */
	private String phases[] = new String[5];
	private String totalPhases[] = new String[6];
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    ImageView phase_back = (ImageView) root.findViewById(R.id.phase_back);
	    ImageView phase_next = (ImageView) root.findViewById(R.id.phase_next);
	    
	    phase_back.setOnClickListener(new View.OnClickListener() {
	  	  
	    	@Override
	    	public void onClick(View v) {
	    		goBack();
	    	}
	    	
	    });
	    
	    phase_next.setOnClickListener(new View.OnClickListener() {
	  	  
	    	@Override
	    	public void onClick(View v) {
	    		goNext();
	    	}
	    	
	    });

	}
	
	/**
	 * Linear search by id; an id that matches no phase, null included, falls back to the last
	 * phase.
	 */
	private void setPhase(String phase){
		
		for (int i = 0; i < championship.phases.size(); i++) {
			
			if(championship.phases.get(i).id.equals(phase)){
				selected_phase = championship.phases.get(i);
				return;
			}
			
		}
		
		selected_phase = championship.phases.get(championship.phases.size() - 1);	
	}
	
	private void goNext(){
		
		// selected_phase is null until the background load finishes, so arrow taps that arrive
		// early are ignored. Stopping at slot 4 also keeps i+1 below inside the array.
		if(selected_phase == null || selected_phase.id.equals(phases[4]))
			return;
		
		// If the selected id sits in no slot, nothing changes and the same phase is shown again.
		for (int i=0; i < 5; i++){ 
			
			if(selected_phase.id.equals(phases[i])){
				setPhase(phases[i+1]);
				break;
			}
		}
		        
        if(ActiveControls()){
            showPhase();
        }
		
	}
	
	private void goBack(){
		
        // Stopping at slot 0 keeps i-1 below from going negative.
        if(selected_phase == null || selected_phase.id.equals(phases[0]))
        	return;

        for (int i=0; i < 5; i++){ 
		
			if(selected_phase.id.equals(phases[i])){
				setPhase(phases[i-1]);
				break;
			}
		}
        
        if(ActiveControls()){
            showPhase();
        }
	}
	
	private void showPhase() {
		
    	Bundle mBundle = new Bundle();
		mBundle.putString("id", selected_phase.id);
    	
		Fragment mContent;
		
	    if (selected_phase.style.equals("G")){
	    	mContent = new TerraFutebolJogosPhaseGroupFragment();
	    }else{
	    	// Example with six phases p0..p5: phases holds p0,p1,p2,p3,p5, so p5 gets the final
	    	// fragment. Its id3 is set to totalPhases[4], which is p4, a phase the arrows never
	    	// reach.
	    	if(!selected_phase.id.equals(phases[4])){
	    		mContent = new TerraFutebolJogosMatamataFragment();
	    	}else{
	    		mContent = new TerraFutebolJogosFinalFragment();	    		
    			mBundle.putString("id3",totalPhases[4]);	    		
	    	}
	    }	    

	    mContent.setArguments(mBundle);       

	    _c.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_jogos, mContent).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		root = (LinearLayout) inflater.inflate(R.layout.classification_content_frame, null);
		_c = getActivity();
		new GetInfoPhases().execute();

		return root;
	}

	@Override
	protected void updateUI(Intent intent) {
	}

	@Override
	protected void setVisible(Intent intent) {
	}
	
	private class GetInfoPhases extends AsyncTask<Void, Void, Void> {

		Championship _championship;
		
		@Override
		protected Void doInBackground(Void... params) {

			// Sends pt when the device country is BR or the device language is pt, en for English,
			// and es for anything else.
			_championship = HTTPMusaHelper.getChampionship("copa-do-mundo-2014-p", (Locale.getDefault().getCountry().toLowerCase().equals("br"))? "pt" : (Locale.getDefault().getLanguage().equals("pt"))? "pt" : (Locale.getDefault().getLanguage().equals("en"))? "en" : "es");

			return null;
		}
		
	    @Override
	    protected void onPostExecute(Void result) {
	      
	      // A null result leaves every field unset, so the arrows stay inert.
	      if(_championship != null){
	    	  
	    	  championship = _championship;

	    	  // phases beyond the fifth all map onto the last navigable slot
	    	  for (int i = 0; i < championship.phases.size(); i++) {
	    		  totalPhases[i] = championship.phases.get(i).id;
	    		  
	    		  // With six phases, p4 first goes into slot 4 and p5 then replaces it.
	    		  if(i >= 5)
	    			  phases[4] = championship.phases.get(i).id;
		    	  else			  
		    		  phases[i] = championship.phases.get(i).id;
			  }
	    	  
	    	  setPhase(_championship.currentPhaseId);

		      if(ActiveControls()){
		    	  showPhase();
		      }
	    	  
	      }
	    }
	}
	
	/**
	 * Returns false on any exception, for instance a null selected_phase, and callers then skip
	 * showPhase. The white arrow images mark the first and last navigable slots.
	 */
	private boolean ActiveControls(){
		
		try {
			
	    	TextView phase_title = (TextView)root.findViewById(R.id.phase_title);
	    	phase_title.setText(selected_phase.name);

	    	
		    ImageView phase_back = (ImageView) root.findViewById(R.id.phase_back);
		    ImageView phase_next = (ImageView) root.findViewById(R.id.phase_next);
		    
		    phase_back.setVisibility(View.VISIBLE);
		    phase_next.setVisibility(View.VISIBLE);
		    
			if(selected_phase.id.equals(phases[0])){				
				phase_back.setImageDrawable(getResources().getDrawable(R.drawable.seta_left_white));
			}else{
				phase_back.setImageDrawable(getResources().getDrawable(R.drawable.seta_left));
			}
			
			if(selected_phase.id.equals(phases[4])){
				phase_next.setImageDrawable(getResources().getDrawable(R.drawable.seta_right_white));
			}else{
				phase_next.setImageDrawable(getResources().getDrawable(R.drawable.seta_right));
			}
			
			return true;

		}
        catch (Exception e) {
        	return false;
		}
		
	}
}
