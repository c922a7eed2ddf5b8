/*
 * Keeps a win count in memory and stores it as decimal text in a private internal file named by
 * FILENAME, opened through the Context held by Main. save overwrites the file with the current
 * count and load reads it back, while I/O errors are swallowed so the in-memory count stays as it
 * was.
 */
package com.game.good.captivequeens;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameStats{
		
	int wins;
	
	Main main;
	
	final static String FILENAME ="stats";
	
	public GameStats(Main main){
		
		this.main = main;
	}
	
	/**
	 * return number of wins
	 * 
	 * @return	number of wins
	 */
	public int getWins(){
		
		return wins;
	}
	
	public void countWins(){
		
		wins++;
	}
	
	/**
	 * save data in internal storage
	 */
	public void save(){
				
		OutputStream out = null;
		
		try{			    			   	  
		
			// MODE_PRIVATE replaces any earlier contents, so the file holds only the latest count.
			out = main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
					
		    if (out != null){
	
				// A count of 12 is written as the two characters "1" and "2", with no terminator.
				String text = Integer.toString(wins);
				
				out.write(text.getBytes());
				
		    	out.flush();
		    			    	
		    	out.close();
			}
		}
		catch (IOException e){
				
		}
		finally{
			
			if ( out != null ){
			
				try{
					
					out.close();
				}
				catch ( IOException ex ) {}
			}
		}				
	}

	/**
	 * load data from internal storage
	 */
	public void load(){
		
		InputStream in = null;
		
		try{
	   
			// A single read into 100 bytes covers any int in decimal text, which is at most 11
			// characters.
			byte[] data = new byte[100];
		   
			int n;
			
			in = main.context.openFileInput(FILENAME);
		    
		    if (in != null){
		    	    
		    	n = in.read(data);
		        	    
		        in.close();
		        
		        // An empty file gives -1 and keeps the current value.
		        if ( n > 0 ){
		        	
		        	String text = new String(data,0,n);
		        	
		        	wins = Integer.parseInt(text);
		        }
		    }
		}
		catch(IOException e){
			
		}
		finally{
			
			if ( in != null ){
			
				try{
					
					in.close();
				}
				catch ( IOException ex ) {}
			}
		}				
	}
}
