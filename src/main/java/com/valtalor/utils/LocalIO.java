/*
 * Loads lookup lists from text files, parsing each line into a domain object. Banks come from
 * app-private storage, while areas, trade types and certificate types come from raw resources.
 * updataBankFiles copies a raw resource into private storage, and loadBanks reads that same file,
 * so the copy must run first or the load fails. Card history is delegated to a DBManager instance
 * fetched lazily. On IOException each loader prints the trace and returns null rather than an
 * empty list, so callers must handle null.
 */
package com.valtalor.utils;

import android.content.Context;

import com.valtalor.data.domain.Area;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.TradeType;
import com.valtalor.data.domain.cerType;
import com.valtalor.temp.db.DBManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LocalIO {	
	
	
	/**
	 * Filled on first use by the card history methods; the null check before filling it is not
	 * synchronized.
	 */
	private static  DBManager manager;
	
	
	/**
	 * Reads lines of the form code|name. The pipe is escaped because split takes a regex, and any
	 * fields after the second are ignored, so "001|Bank A|x" gives code 001 and name Bank A. A
	 * missing file raises FileNotFoundException, so the method returns null.
	 */
	public static ArrayList<Bank> loadBanks(Context context,String fileName){
		
		try (InputStream instream = context.openFileInput(fileName)) {
			ArrayList<Bank> bankList = new ArrayList<Bank>();
			// Decodes the bytes with the platform default charset.
			BufferedReader  br = new BufferedReader(new InputStreamReader(instream));
			String line = "";
			while ((line =br.readLine())!=null) {
				
				String[] strings = line.split("\\|");
				// The first line with fewer than two fields ends the whole read, so a blank line
				// stops the list and later lines are dropped.
				if(strings.length >=2){
					Bank bank = new Bank();
					bank.setBankCode(strings[0]);
					bank.setBankName(strings[1]);
					bankList.add(bank);
				}else {
					
					break;
				}
			}
			return bankList;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }
	
	/**
	 * Copies the raw resource into the private file one byte at a time. MODE_PRIVATE replaces any
	 * existing content. Errors are only printed, so a failed copy can leave a partial file behind.
	 */
	public static void updataBankFiles(Context context,int fileRes,String fileName){
		 try (InputStream inputStream = context.getResources().openRawResource(fileRes);
				FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
				int ch = 0;
				while((ch = inputStream.read()) != -1){

					fileOutputStream.write(ch);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Each line needs at least four #-separated fields: id, parent id, name and flag. split drops
	 * trailing empty fields, so "11#0#Name#" yields only three. Indexing strings[3] on such a line
	 * then throws ArrayIndexOutOfBoundsException, which this method does not catch.
	 */
	public static ArrayList<Area> loadAreas(Context context,int fileRes) {
	    try (InputStream inputStream = context.getResources().openRawResource(fileRes)) {
	    	BufferedReader  br = new BufferedReader(new InputStreamReader(inputStream));
			ArrayList<Area> areas = new ArrayList<Area>();
			String line = "";
			
			while ((line=br.readLine()) != null) {
				
				String[] strings = line.split("#");
				Area area = new Area();
				
				area.setAreaId(strings[0]);
				
				area.setParentId(strings[1]);
				
				area.setAreaName(strings[2]);
				
				area.setFlug(strings[3]);
				
				areas.add(area);
			}
			return areas;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each line is split on commas. The second field is passed to the TradeType constructor first
	 * and the first field second. A line without a comma throws on strings[1].
	 */
	public static ArrayList<TradeType> loadTradeType(Context context,int fileRes){
		try (InputStream inputStream = context.getResources().openRawResource(fileRes)) {
	    	BufferedReader  br = new BufferedReader(new InputStreamReader(inputStream));
			ArrayList<TradeType> tradeTypes = new ArrayList<TradeType>();
			String line = "";
			
			while ((line=br.readLine()) != null) {
				
				String[] strings = line.split(",");
				TradeType type = new TradeType(strings[1],strings[0]);
				tradeTypes.add(type);
			}
			return tradeTypes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Same comma format and reversed field order as loadTradeType, building cerType objects.
	 */
	public static ArrayList<cerType> loadCerType(Context context,int fileRes)
	{
		try (InputStream inputStream = context.getResources().openRawResource(fileRes)) {
	    	BufferedReader  br = new BufferedReader(new InputStreamReader(inputStream));
			ArrayList<cerType> cerTypes = new ArrayList<cerType>();
			String line = "";
			
			while ((line=br.readLine()) != null) {
				
				String[] strings = line.split(",");
				cerType type = new cerType(strings[1],strings[0]);
				cerTypes.add(type);
			}
			return cerTypes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Looks history up by the business type turned into a string, so 5 becomes "5", whereas
	 * saveCard takes the int.
	 */
	public static ArrayList<Card> loadCardHistory(int businessType){
		if(manager == null)
			manager = DBManager.getInstance();
		
		return manager.getAllCards(businessType+"");
	}
	public static void addNewCardHistory(int businessType,Card card){
		if(manager == null)
			manager = DBManager.getInstance();
		manager.saveCard(card, businessType);
	}
}
