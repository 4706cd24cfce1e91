/*
 * Callbacks that TerraFutebolBaseTask invokes in order, each given the task's id.
 */
package br.com.lanbelix.fyt.android.task;

public interface Transaction {
	
	public void init(int id);
	
	public void execute(int id);
	
	public void update(int id);
	
	public void error(int id, Integer idError);
	
}
