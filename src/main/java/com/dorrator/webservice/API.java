/*
 * Declares the Retrofit calls to the back-end service: all but getSms are GETs to Services.aspx,
 * where a MethodName query pair picks the server operation and the other parameters become further
 * query pairs. Each method only builds a Call; nothing is sent until the caller runs execute or
 * enqueue on it, and one Call runs once. Methods returning ResponseBody hand back the raw body for
 * the caller to parse, while typed returns such as JobData need a converter on the Retrofit
 * instance that creates this interface.
 */
package com.dorrator.webservice;

import com.dorrator.model.AdminCompletedJobData;
import com.dorrator.model.AdminJobData;
import com.dorrator.model.CustomerData;
import com.dorrator.model.HardwareList;
import com.dorrator.model.HelpRequestList;
import com.dorrator.model.JobData;
import com.dorrator.model.JobInfoData;
import com.dorrator.model.JobList;
import com.dorrator.model.JobListTech;
import com.dorrator.model.MachineList;
import com.dorrator.model.NoOfMachines;
import com.dorrator.model.ProductResponse;
import com.dorrator.model.Service;
import com.dorrator.model.TechnicianList;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface API {
  /**
   * Interface fields are implicitly public static final, so these two roots are plain constants;
   * Retrofit does not read them and resolves paths against the base URL given to its builder.
   */
  String BASE_URL = "http://crm.example/";
  String SMS_URL = "http://sms.example/";

  /**
   * The operation name is fixed inside the path's query string, so this call takes no arguments
   * and adds no further pairs.
   */
  @GET("Services.aspx?MethodName=GetParts") Call<JobData> getJobData();

  @GET("Services.aspx") Call<TechnicianList> getTechnicianList(@Query("MethodName") String MethodName);

  @GET("Services.aspx") Call<AdminJobData> getAllJobs(@Query("MethodName") String MethodName);

  @GET("Services.aspx") Call<CustomerData> getCustomers(@Query("MethodName") String MethodName);

  @GET("Services.aspx") Call<AdminCompletedJobData> getCompletedJobs(@Query("MethodName") String MethodName);

  /**
   * Query keys go out exactly as written, so this lowercase jobid and the JobId in getJobInfo
   * reach the server as different keys.
   */
  @GET("Services.aspx") Call<ResponseBody> getJobDetails(@Query("MethodName") String MethodName, @Query("jobid") String JobId);

  @GET("Services.aspx") Call<JobInfoData> getJobInfo(@Query("MethodName") String MethodName, @Query("JobId") String JobId);

  @GET("Services.aspx") Call<Service> getService(@Query("MethodName") String MethodName);

  @GET("Services.aspx") Call<JobListTech> getTechnicianJobs(@Query("MethodName") String MethodName, @Query("Id") String Id);

  @GET("Services.aspx") Call<MachineList> getMachines(@Query("MethodName") String MethodName, @Query("CustomerId") String CustomerId);

  @GET("Services.aspx") Call<JobList> getJobs(@Query("MethodName") String MethodName, @Query("MachineId") String MachineId);

  @GET("Services.aspx") Call<HardwareList> getMaterials(@Query("MethodName") String MethodName);

  @GET("Services.aspx?") Call<ResponseBody> createJob(
      @Query("MethodName") String MethodName,
      @Query("CustomerId") String CustomerId,
      @Query("MachineId") String MachineId,
      @Query("MainComplaint") String mainComplaint,
      @Query("ComplaintDetails") String complaintDetails,
      @Query("JobType") String JobType,
      @Query("JobDate") String Date,
      @Query("demanddate") String demandDate);

  @GET("Services.aspx?") Call<ResponseBody> createJob(
      @Query("MethodName") String MethodName,
      @Query("CustomerId") String CustomerId,
      @Query("MachineId") String MachineId,
      @Query("ContractId") String contractId,
      @Query("ContractText") String contractName,
      @Query("JobType") String JobType,
      @Query("JobDate") String Date,
      @Query("CommittedDate") String demandDate,
      @Query("MainComplaint") String mainComplaint,
      @Query("PartComplanit") String partComplanit,
      @Query("Priority") String JobPriority,
      @Query("CustomJobId") String jobid,
      @Query("ReceivedBy") String ReceivedBy,
      @Query("Manager") String manager,
      @Query("Techniciant") String Techniciant,
      @Query("Helper") String Helper,
      @Query("ComplaintDetails") String ComplaintDetails);

  @GET("Services.aspx") Call<ProductResponse> getProductResponse(@Query("MethodName") String MethodName);

  @GET("Services.aspx") Call<ResponseBody> allocateJobToTechnician(@Query("MethodName") String MethodName, @Query("JobId") String jobId, @Query("TechId") String techId);


  @GET("Services.aspx") Call<HelpRequestList> getrequestList(@Query("MethodName") String MethodName);



  /**
   * Parsed into NoOfMachines, the type whose CustomerInfo entries CustomerListAdapter displays.
   */
  @GET("Services.aspx") Call<NoOfMachines> registerClient(
      @Query("MethodName") String MethodName,
      @Query("CustomerName") String customerName,
      @Query("MobileNo1") String mobile);

  @GET("Services.aspx") Call<ResponseBody> registerTechnician(
      @Query("MethodName") String MethodName,
      @Query("Mobile") String mobile);

  @GET("Services.aspx") Call<ResponseBody> verifyOTP(@Query("MethodName") String MethodName, @Query("Jobid") String jobid,@Query("OTP") String OTP);

  @GET("Services.aspx") Call<ResponseBody> validateTechnician(@Query("MethodName") String MethodName,
      @Query("Username") String username,@Query("Password") String password);

  /**
   * Retrofit URL-encodes each value, so characters such as & or = inside Data cannot split the
   * query.
   */
  @GET("Services.aspx") Call<ResponseBody> insertInvoice(@Query("MethodName") String MethodName, @Query("Data") String data,
      @Query("PONo") String PONo, @Query("InvoiceType") String InvoiceType,
      @Query("DeliveryAddress") String DeliveryAddress, @Query("PaymentTerms") String PaymentTerms, @Query("JobId") String jobid);

  @GET("Services.aspx") Call<ResponseBody> getSerialModel(@Query("MethodName") String MethodName,
                                                                 @Query("jobid") String jobid);


  /**
   * Status is an int that Retrofit turns into its decimal string, so 3 is sent as Status=3.
   */
  @GET("Services.aspx") Call<ResponseBody> updateJosInfo(@Query("MethodName") String MethodName,
                                                          @Query("JobId") String jobId,
                                                            @Query("Status") int status);


  @GET("Services.aspx") Call<ResponseBody> updateJosDetails(@Query("MethodName") String MethodName,
                                                              @Query("JobId") String jobId,
                                                              @Query("Status") int status,
                                                              @Query("ReportNumber") String reportNumber,
                                                              @Query("VisitDate") String visitDate,
                                                              @Query("CustomerFeedBack") String customerFeedBack,
                                                             @Query("TechFeedback") String techFeedback,
                                                              @Query("CompleteDate") String completeDate,
                                                             @Query("Reason") String reason);


  /**
   * Unlike updateJosInfo, Status here is a String and is sent as given.
   */
  @GET("Services.aspx") Call<ResponseBody> closeJob(@Query("MethodName") String MethodName,
                                                          @Query("JobId") String jobId,
                                                            @Query("Status") String status);

  @GET("Services.aspx") Call<ResponseBody> closeRequest(@Query("MethodName") String MethodName,
                                                    @Query("Id") String Id);


  /**
   * Uses the JobId key, while resendOTP and verifyOTP send Jobid.
   */
  @GET("Services.aspx") Call<ResponseBody> RequestOTP(@Query("MethodName") String MethodName, @Query("JobId") String jobid,
                                                        @Query("MobileNumber") String MobileNumber, @Query("Name") String Name);

  @GET("Services.aspx") Call<ResponseBody> resendOTP(@Query("MethodName") String MethodName, @Query("Jobid") String jobid);

  @GET("Services.aspx") Call<ResponseBody> sendMessge(@Query("MethodName") String MethodName,
                                                  @Query("PhoneNumber") String PhoneNumber);


  /**
   * The named pairs come first, then every entry of details is appended as an extra pair; Retrofit
   * throws IllegalArgumentException for a null map, key or value.
   */
  @GET("Services.aspx") Call<ResponseBody> updateFieldReport(@Query("MethodName") String MethodName, @Query("Jobid") String jobid,
                                                        @Query("OperatingHours") String OperatingHours, @Query("TypeofService") String TypeofService,
                                                            @Query("Description") String Description, @Query("Observation") String Observation,
                                                            @Query("ActionTaken") String ActionTaken, @Query("Jobstatus") String jobstatus,
                                                            @Query("TechFeed") String techFeed, @Query("ClientFeed") String clientFeed,
                                                             @QueryMap HashMap<String,String> details);


  /**
   * The only call not aimed at Services.aspx: it targets a separate page with its own lowercase
   * keys and sends no MethodName.
   */
  @GET("sendurlcomma.aspx") Call<ResponseBody> getSms(
      @Query("user") String user, @Query("pwd") String pwd,
      @Query("senderid") String senderid, @Query("mobileno") String mobileno,
      @Query("msgtext") String msgtext);
}
