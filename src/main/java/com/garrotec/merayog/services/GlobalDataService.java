/*
 * Keeps one process-wide instance holding the signed-in user, the current account, the profile
 * being edited and the option lists that model lookups scan. Most state sits in public fields that
 * other classes read and write directly, so a change made anywhere is seen everywhere.
 */
package com.garrotec.merayog.services;

import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.Country;
import com.garrotec.merayog.models.EducationField;
import com.garrotec.merayog.models.EducationLevel;
import com.garrotec.merayog.models.HeightOption;
import com.garrotec.merayog.models.HidingReason;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.State;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.models.WorkingAs;
import com.garrotec.merayog.models.WorkingWith;

import java.util.ArrayList;

public class GlobalDataService {
    private static GlobalDataService mInstance = null;
    private User currentUser;
    public Account currentAccount;
    public Profile currentProfileForEdit;


    //Data Collections
    public ArrayList<MaritalStatus> maritalStatusOptionsList = new ArrayList<>();
    public ArrayList<HeightOption> heightOptionsList = new ArrayList<>();
    public ArrayList<State> stateOptionsList = new ArrayList<>();
    public ArrayList<Country> countryOptionsList = new ArrayList<>();
    public ArrayList<EducationLevel> educationLevelOptionsList = new ArrayList<>();
    public ArrayList<EducationField> educationFieldsOptionsList = new ArrayList<>();
    public ArrayList<WorkingWith> workingWithOptionsList = new ArrayList<>();
    public ArrayList<WorkingAs> workingAsOptionsList = new ArrayList<>();
    public ArrayList<HidingReason> hidingReasonsList = new ArrayList<>();

    private GlobalDataService() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the instance is
     * never replaced afterwards.
     */
    public static synchronized GlobalDataService getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalDataService();
        }
        return mInstance;
    }


    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Fills the list on the first call with ids from 1 in array order, so "Unmarried" is 1 and
     * "Separated" is 4. Later calls, or a list filled elsewhere first, return it unchanged, and
     * reading the field directly before any call sees an empty list.
     */
    public ArrayList<MaritalStatus> getMaritalStatusOptionsList() {
        if (!maritalStatusOptionsList.isEmpty()) return maritalStatusOptionsList;
        String maritalStatusList[] = new String[]{"Unmarried", "Widow/widower", "Divorced", "Separated"};
        for (int i = 0; i < maritalStatusList.length; i++)
            maritalStatusOptionsList.add(new MaritalStatus(i + 1, maritalStatusList[i]));
        return maritalStatusOptionsList;
    }
}
