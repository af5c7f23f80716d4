/*
 * Keeps in-memory lists of physicians, specialities, services, clinics and content sections, plus
 * three link lists of id pairs that join them, behind one lazily created shared instance. Callers
 * replace each list through its setter, then run the sync methods. Each sync method walks a link
 * list, resolves both ids with a linear lookup, and appends the matched objects onto each other's
 * collections so the entities reference one another in memory. A link whose id has no match in the
 * current lists is skipped silently, so the entity lists must be set before the links are synced.
 */
package solvanix.ahh.Manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solvanix.ahh.Model.Clinic;
import solvanix.ahh.Model.ClinicServices;
import solvanix.ahh.Model.ContentSection;
import solvanix.ahh.Model.Physician;
import solvanix.ahh.Model.PhysicianClinics;
import solvanix.ahh.Model.PhysicianSpeciality;
import solvanix.ahh.Model.ServiceModel;
import solvanix.ahh.Model.Speciality;

public class CachingManager {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static CachingManager instance;

    /**
     * Every list starts empty, so lookups return null and sync methods do nothing until the
     * setters are called.
     */
    private List<Physician> physicianList = new ArrayList<>();
    private List<Speciality> specialityList = new ArrayList<>();
    private List<ServiceModel> servicesList = new ArrayList<>();
    private List<Clinic> clinicList = new ArrayList<>();
    private List<PhysicianClinics> physicianClinicsList = new ArrayList<>();
    private List<ClinicServices> clinicServicesList = new ArrayList<>();
    private List<PhysicianSpeciality> physicianSpecialityList = new ArrayList<>();
    private List<ContentSection> contentSectionList = new ArrayList<>();


    private CachingManager()
    {

    }

    public static CachingManager getInstance()
    {
        if(instance == null)
        {
            instance = new CachingManager();
        }

        return instance;
    }

    public List<Physician> getPhysicianList() {
        return physicianList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list are seen by
     * the cache.
     */
    public void setPhysicianList(List<Physician> physicianList) {
        this.physicianList = physicianList;
    }


    /**
     * Linear scan where the first match wins; with no physician whose id is 7, getPhysicianById(7)
     * returns null rather than throwing.
     */
    public Physician getPhysicianById(int physicianId) throws Exception {
        Physician phy = null;
        for (Physician p : physicianList
        ) {
            if(p.getId() == physicianId)
            {
                phy = p;
                break;
            }
        }
        return phy;
    }
    /**
     * Same first-match linear scan as the physician lookup, over the clinic list; returns null
     * when no clinic has the id.
     */
    public Clinic getClinicById(int clinicId) throws Exception {
        Clinic cli = null;
        for (Clinic p : clinicList
        ) {
            if(p.getId() == clinicId)
            {
                cli = p;
                break;
            }
        }
        return cli;
    }

    /**
     * Looks up a service by id. Returns the first match, or null when the id is absent.
     */
    private ServiceModel getServiceById(int id) {
        ServiceModel model = null;
        for (ServiceModel serviceModel:servicesList)
        {
            if(serviceModel.getId() == id)
            {
                model = serviceModel;
                break;
            }
        }
        return model;
    }

    /**
     * Same first-match scan over the speciality list; returns null when the id is absent.
     */
    private Speciality getSpecialityById(int id)
    {
        Speciality speciality = null;
        for (Speciality s: specialityList)
        {
            if(s.getId()== id)
            {
                speciality = s;
                break;
            }
        }

        return speciality;
    }

    public List<Speciality> getSpecialityList() {
        return specialityList;
    }

    public void setSpecialityList(List<Speciality> specialityList) {
        this.specialityList = specialityList;
    }

    public List<ServiceModel> getServicesList() {
        return servicesList;
    }

    public void setServicesList(List<ServiceModel> servicesList) {
        this.servicesList = servicesList;
    }

    public List<Clinic> getClinicList() {
        return clinicList;
    }

    public void setClinicList(List<Clinic> clinicList) {
        this.clinicList = clinicList;
    }

    public List<PhysicianClinics> getPhysicianClinicsList() {
        return physicianClinicsList;
    }

    public void setPhysicianClinicsList(List<PhysicianClinics> physicianClinicsList) {
        this.physicianClinicsList = physicianClinicsList;
    }

    public List<ClinicServices> getClinicServicesList() {
        return clinicServicesList;
    }

    public void setClinicServicesList(List<ClinicServices> clinicServicesList) {
        this.clinicServicesList = clinicServicesList;
    }

    public List<PhysicianSpeciality> getPhysicianSpecialityList() {
        return physicianSpecialityList;
    }

    public void setPhysicianSpecialityList(List<PhysicianSpeciality> physicianSpecialityList) {
        this.physicianSpecialityList = physicianSpecialityList;
    }

    public List<ContentSection> getContentSectionList() {
        return contentSectionList;
    }

    public void setContentSectionList(List<ContentSection> contentSectionList) {
        this.contentSectionList = contentSectionList;
    }

    /**
     * Makes the physician-clinic relation two-way: the clinic joins the physician's available
     * clinics and the physician joins the clinic's physician list. Each link costs a scan of both
     * lists, so the work grows with links times entities. The target collections are never cleared
     * here, only appended to.
     */
    public void syncPhysiciansToClinincs() throws Exception {
        for (PhysicianClinics p: physicianClinicsList
        ) {
            Clinic c = getClinicById(p.getClinicId());
            Physician phy = getPhysicianById(p.getPhysicianId());
            // Both ends must resolve; a link to a deleted or unsynced clinic or physician is
            // dropped rather than adding a null.
            if(c != null && phy!=null)
            {
                phy.getAvailableClinics().add(c);
                c.getPhysicianList().add(phy);
            }
        }
    }

    /**
     * Two-way link like the physician-clinic sync: the service joins the clinic and the clinic
     * joins the service, skipping links where either id is unknown.
     */
    public void syncServicesToClinincs() throws Exception {
        for (ClinicServices s: clinicServicesList
             ) {
            Clinic c  = getClinicById(s.getClinicId());
            ServiceModel ser = getServiceById(s.getServiceId());
            if(c!= null && ser!= null)
            {
                c.getServiceList().add(ser);
                ser.getClinicList().add(c);
            }
        }
    }

    /**
     * One-way only: the physician gains the speciality, but the Speciality object gets no
     * back-reference to the physician.
     */
    public void syncSpecialitiesToPhysicians() throws Exception {
        for (PhysicianSpeciality p:physicianSpecialityList)
        {
            Physician physician = getPhysicianById(p.getPhysicianId());
            Speciality s = getSpecialityById(p.getSpecialityId());
            if(physician != null && s!= null)
            {
                physician.getDocSpecialties().add(s);
            }
        }
    }
}
