/*
 * Keeps the game economy in SharedPreferences: money as a float under Money_Count, and upgrade
 * levels and counters as int keys. Purchases read the balance, compare it with a price, debit it
 * through addMoney and then increment a level key; each of these writes commits on its own.
 * getAllLevels gathers the stored levels into an array whose first nine slots feed computeIncome
 * and getStorageLimit. getCostForLevel, computeIncome, capSessionTicks and formatBonus only
 * calculate and never touch storage.
 */
package com.zenridex.sat.pomodoromoon.common_classes;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.text.NumberFormat;

   public class GameProgress {



    /**
     * Base prices for upgrade tiers 1 to 9, used by getCostForLevel. JACKPOT_AMOUNT and the three
     * zero constants are the fixed results for codes 999 to 996.
     */
    public static final Integer JACKPOT_AMOUNT = 1000000,
                                NO_REWARD= 0, NO_BONUS = NO_REWARD,NO_PENALTY= NO_BONUS,
                                BASE_COST_1 = 1000,
                                BASE_COST_2 = 5500,
                                BASE_COST_3 = 18000,
                                BASE_COST_4 = 55000,
                                BASE_COST_5 = 180000,
                                BASE_COST_6 = 550000,
                                BASE_COST_7 = 1650000,
                                BASE_COST_8 = 5500000,
                                BASE_COST_9 = 17500000;




// buys a new game: pays the price, increments the game level and resets the upgrade levels
    public static Boolean tryBuyGame( SharedPreferences ppG, int price ) {
         Boolean isSuccessfulTransaction = Boolean.FALSE;
        // Money is a float, so the int price is compared and subtracted in float arithmetic, which
        // holds whole units exactly only up to 16,777,216.
        float oldMoneyCount = getMoneyAmount(ppG);
          if (oldMoneyCount >= price) {
              addMoney(ppG, -price);
              // The balance is debited and the game level raised before the upgrades are reset.
              incrementLevel(ppG, "new_game_level");


              String[] LevelKeys = {
                      "Greenhouse_level",
                      "Flute_level",
                      "DNA_level",
                      "Cloning_level",
                      "Neodoro_level",
                      "Genetic_level",
                      "Frankendoros_level",
                      "Xenodoro_level",
                      "Collider_level"
              };

              // Only keys that already exist are set to 0, so upgrades never bought stay absent
              // instead of being created. getInt reads both cases as 0.
              for (int l = 0; l < 9; l++) {

                  if (ppG.contains(LevelKeys[l])) {
                      writeInt(ppG, LevelKeys[l], 0);  // reseting every old Game level
                  }
              }

              isSuccessfulTransaction = Boolean.TRUE;
          }
    return isSuccessfulTransaction;
      }//  tryBuyGame()


     public static void addAutolaunchCount(SharedPreferences ppG,
                                           float howManyToAdd    // neg for subtraction, pos - addition
                                           ){
         int currentCount = getInt(ppG, "autolaunch_count");
         // The cast truncates toward zero, so 2.9 adds 2 and -2.9 subtracts 2.
         currentCount+= (int) howManyToAdd;

                                 // Clamps the result to the range 0 to 1,000,000,000; for example,
                                 // a count of 3 plus -5 stores 0 rather than -2.
                                 if (currentCount > 1000000000) currentCount = 1000000000;
                                 if (currentCount < 0) currentCount =0;

         writeInt(ppG, "autolaunch_count",  currentCount ); //write in preference


     }//


                    // return Boolean - is this upgrade buy successful
    public static Boolean tryPurchaseUpgrade(SharedPreferences ppG,
                                         int eventNumber,
                                         int storedLevel,
                                         String propertyName
                                        )
    {
        Boolean isSuccessfulTransaction = Boolean.FALSE;
        float oldMoneyCount = getMoneyAmount(ppG);
        // storedLevel must be the current stored level of propertyName, because the price
        // is not re-read from storage. An eventNumber outside the switch costs 0, so the purchase
        // succeeds.
        float price = getCostForLevel( eventNumber,  storedLevel);

        if (oldMoneyCount >= price) {
            addMoney(ppG, -price);
            // Each successful purchase raises the level key by exactly one.
            incrementLevel(ppG, propertyName);

            isSuccessfulTransaction = Boolean.TRUE;
        }
        return isSuccessfulTransaction;
    }//  tryPurchaseUpgrade()



                             //generic
     private static void incrementLevel(SharedPreferences ppG, String propertyName){

         // A missing key reads as 0, so the first increment stores 1.
         writeInt(ppG, propertyName,
                 getInt(ppG, propertyName) + 1   //increment level
                  ); //write in preference
     }



    public static String formatBonus(int sessionBonus){
        StringBuilder bonusSignsPlus = new StringBuilder();

        if (sessionBonus == 0)bonusSignsPlus.append("0");

        else if (sessionBonus > 0 && sessionBonus <= 6 ){
            // Values from 1 to 6 become that many plus signs; for example, 3 gives "+++".
            for (int bs = 1; bs <= sessionBonus; bs++) {
                bonusSignsPlus.append("+");
            }
        }
        else {
            // Values above 6, and negative values, get a single plus followed by the number with
            // the default locale's grouping; for example, 1500 gives "+1,500" in an English
            // locale.
            bonusSignsPlus.append("+")
                    .append(NumberFormat.getIntegerInstance()
                            .format(sessionBonus) );}

        return bonusSignsPlus.toString();
    }//formatBonus()




//***** 1- reading Game properties from pp   ***********************************

  //***** 1.1.1  read float and int :  *****************
               //generic
    private static  float readFloat(SharedPreferences ppG, String keyGF, float defaultValueF){
        return ppG.getFloat(keyGF,defaultValueF);  //read Float
    }

                //generic
   private static Integer readInt(SharedPreferences ppG, String keyIG, int defaultValueInt){
      return ppG.getInt(keyIG,defaultValueInt);  //read Integer
    }


  //**********  value readers for  : **********

    public static Integer getInt(SharedPreferences ppG, String propertyName ) {
        return readInt(ppG, propertyName, 0 );
    }

    /**
     * Reads 0 before the first addMoney call.
     */
    public static float getMoneyAmount(SharedPreferences ppG) {
        return readFloat(ppG, "Money_Count",0  );
    }


    //returns cost for upgrade on this level
    public static float getCostForLevel(Integer eventNumber, Integer level) {  //returns in saved money units
        float priceF =0;
        // Price = base × 1.12^(level+1), so each level costs 12% more and level 0 already sits one
        // step above the base.
        final double costIncreaseF = 1.12;
        switch (eventNumber) {
            case 1:
                // Tier 1 at level 0 costs 1000 × 1.12 = 1120, and at level 1 it costs 1000 ×
                // 1.2544 = 1254.4.
                priceF = (float) (BASE_COST_1 * Math.pow(costIncreaseF, level+1));
                break;
            case 2:
                priceF = (float) (BASE_COST_2 *  Math.pow(costIncreaseF, level+1));
                break;
            case 3 :
                priceF = (float) (BASE_COST_3 *  Math.pow(costIncreaseF, level+1));
                break;
            case 4:
                priceF = (float) (BASE_COST_4 *  Math.pow(costIncreaseF, level+1));
                break;
            case 5:
                priceF = (float) (BASE_COST_5 *  Math.pow(costIncreaseF, level+1));
                break;
            case 6:
                priceF = (float) (BASE_COST_6 *  Math.pow(costIncreaseF, level+1));
                break;
            case 7:
                priceF = (float) (BASE_COST_7 *  Math.pow(costIncreaseF, level+1));
                break;
            case 8:
                priceF = (float) (BASE_COST_8 *  Math.pow(costIncreaseF, level+1));
                break;
            case 9:
                priceF = (float) (BASE_COST_9 *  Math.pow(costIncreaseF, level+1));
                break;
            // Codes 999 to 996 ignore the level: 999 returns 1,000,000 and the other three return
            // 0.
            case 999:
                priceF = JACKPOT_AMOUNT;
                break;
            case 998:
                priceF = NO_REWARD;
                break;
            case 997:
                priceF = NO_BONUS;
                break;
            case 996:
                priceF = NO_PENALTY;
                break;
        }//switch

        // Any eventNumber not listed in the switch keeps the initial 0.
        return priceF;
    }//getCostForLevel()



     public static float computeIncome(long units, int[] levels){

          // Income = units × (1 + the sum of levels[i] × weight[i] for i = 0 to 8). For example,
          // 100 units with levels[0] = 2 and all other levels 0 gives 100 × 1.2 = 120. An array
          // with fewer than 9 entries throws ArrayIndexOutOfBoundsException.
          return    (float)(( units ) * (
                     1 + levels[0]* 0.1 +
                         levels[1]* 0.3 +
                         levels[2]* 1.2 +
                         levels[3]* 3.6 +
                         levels[4]* 11.0  +
                         levels[5]* 30.0  +
                         levels[6]* 90.0  +
                         levels[7]* 250.0 +
                         levels[8]* 750.0
                  )
                 );
       }



       public static int capSessionTicks(double minutesF, int unitCapInt){          //limit time overflows
           // Ticks = ceil(minutes × 1500), so 25 minutes gives 37,500 and 0.5 minutes gives 750. A
           // double too large for int narrows to Integer.MAX_VALUE before the cap is applied.
           int calculateTicksInt = ( int )Math.ceil(minutesF * 60 * 25);

           // Only an upper cap is applied; negative minutes give a negative result.
           if (calculateTicksInt > unitCapInt ) calculateTicksInt = unitCapInt;

           return calculateTicksInt;
                   }



          public  static int getStorageLimit(int[] allLevels){
              int limitUnits = 0;
              int defaultLimit =0;   // highest unlocked tier among levels 3..8
              // Later checks overwrite earlier ones, so the highest index from 3 to 8 with a
              // positive level sets the tier. For example, levels[3] = 2 and levels[5] = 1 give
              // tier 3, which is 300,000 units. Indices 0 to 2 never affect the limit.
              if (allLevels[3] > 0 ) defaultLimit = 1;
              if (allLevels[4] > 0 ) defaultLimit = 2;
              if (allLevels[5] > 0 ) defaultLimit = 3;
              if (allLevels[6] > 0 ) defaultLimit = 4;
              if (allLevels[7] > 0 ) defaultLimit = 5;
              if (allLevels[8] > 0 ) defaultLimit = 6;

              switch (defaultLimit){
                  case 0: limitUnits = 10000; break;
                  case 1: limitUnits = 30000; break;
                  case 2: limitUnits = 90000; break;
                  case 3: limitUnits = 300000; break;
                  case 4: limitUnits = 600000; break;
                  case 5: limitUnits = 2000000; break;
                  case 6: limitUnits = 6000000; break;
              }//switch


              return limitUnits;
          }























    //  ****************  2- WRITING : Game properties into pp   ****************



    public static float addMoney(SharedPreferences ppG, float numberF){

        // A negative numberF subtracts, and no lower bound is enforced, so the purchase methods
        // check funds before calling this.
        float totalF = getMoneyAmount(ppG) + numberF;

        writeFloat(ppG, "Money_Count",totalF);  //save  to pp

        return totalF;
     }


    public static int normalizeMoney(SharedPreferences ppG){

        int totalI = getMoneyInt(ppG);

        // A negative total is stored as its absolute value, so -40 is written back as the float
        // 40.
        if( totalI < 0){ totalI = -totalI; }

        writeFloat(ppG, "Money_Count", totalI);  //save  to pp

        return totalI;
    }






    public static int getMoneyInt(SharedPreferences ppG) {
        return readInt(ppG, "Money_Count",0 );
    }


   //*****    2.1 Write float and int  **********************

      //generic
    @SuppressLint("ApplySharedPref")
    private static void writeFloat(SharedPreferences ppG, String keyWF, float valueF){
        SharedPreferences.Editor ppGEditor = ppG.edit();
        ppGEditor.putFloat(keyWF,valueF);
        ppGEditor.commit();
    }

      // generic
    @SuppressLint("ApplySharedPref")
     private static void writeInt(SharedPreferences ppG, String keyWInt, int valueInt){
        SharedPreferences.Editor ppGEditor = ppG.edit();
        ppGEditor.putInt(keyWInt,valueInt);
        ppGEditor.commit();
    }



        //  =========   returns int array of values for all Levels () ============
       public static int[] getAllLevels(SharedPreferences ppG){
         // Slots 0 to 8 hold the upgrade levels in the order computeIncome and getStorageLimit
         // weight them. Slots 9 to 12 hold the game level and the counters, and slot 13 is never
         // assigned, so it stays 0.
         final int LEVELS_IN_GAME = 14;
           int[] allLevels = new int[LEVELS_IN_GAME];
             allLevels[0] = getInt(ppG, "Greenhouse_level");
             allLevels[1] = getInt(ppG, "Flute_level");
             allLevels[2] = getInt(ppG, "DNA_level");
             allLevels[3] = getInt(ppG, "Cloning_level");
             allLevels[4] = getInt(ppG, "Neodoro_level");
             allLevels[5] = getInt(ppG, "Genetic_level");
             allLevels[6] = getInt(ppG, "Frankendoros_level");
             allLevels[7] = getInt(ppG, "Xenodoro_level");
             allLevels[8] = getInt(ppG, "Collider_level");
             allLevels[9] = getInt(ppG, "new_game_level");
             allLevels[10] = getInt(ppG, "ad_coins_game_level");
             allLevels[11] = getInt(ppG, "autolaunch_count");
             allLevels[12] = getInt(ppG, "meteorshield_count");
        return allLevels;
       }

 }//class
