/*
 * Holds a user's profile details as strings: name, address, sex, contact details, employee code,
 * designation and department. Each has a plain getter and setter.
 */
package in.briraro.models;

public class UserProfile {
    /**
     * The field names are capitalised, so the setters assign without this., which relies on each
     * parameter's lower-case name differing from its field.
     */
    private String Name;
    private String Address;
    private String Sex;
    /**
     * Mobile and email are stored as given with no format check, and an unset field reads as null.
     */
    private String Mobile;
    private String Email;
    private String EmployeeCode;
    private String DesignationName;
    private String DepartmentName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getDesignationName() {
        return DesignationName;
    }

    public void setDesignationName(String designationName) {
        DesignationName = designationName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }
}
