package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AipMemberEnterpriseInfoEntity implements Serializable {
    /**
     * Fixed serialization id; keep it unchanged while field changes stay compatible, or serialized
     * copies of this entity will fail to read back.
     */
    private static final long serialVersionUID = 463291835628381950L;
    //用户编号
    private String userId;
    //用户ID
    private String bizUserId;
    //企业名称
    private String companyName;
    //企业注册地址
    private String companyAddress;
    //认证身份：
    //1：公司身份
    //100：个体工商户身份
    //200：党政机关身份
    //300：事业单位身份
    //400：社会团体/法人身份
    //500：其他组织身份
    //900：特殊单位身份
    private Integer authType;
    //营业执照编号
    private String businessLicense;
    //组织机构代码
    private String organizationCode;
    //统一社会信用代码
    private String uniCredit;
    //税务登记号
    private String taxRegister;
    //开户许可证密钥
    private String expLicense;
    //公司电话
    private String telephone;
    //公司手机号码
    private String phone;
    //法人姓名
    private String legalName;
    //法人证件类型：
    //0：身份证
    //1: 护照
    //2：香港通行证
    //3：澳门通行证
    //4：台湾通行证
    //5：港澳通行证
    //6：海外居住证
    private Integer identityType;
    //法人身份证号码
    private String legalIds;
    //法人身份证有效开始日 格式（yyyy-MM-dd）
    private String identityBeginDate;
    //法人身份证有效结束日 格式（yyyy-MM-dd）
    private String identityEndDate;
    //法人手机号
    private String legalPhone;
    //开户账号
    private String accountNo;
    //开户银行名称
    private String parentBankName;
    //开户行城市编码
    private String bankCityNo;
    //开户支行名称
    private String bankName;
    //开户支行联行号
    private String unionBank;
    //企业注册所在省份
    private String province;
    //企业注册所在城市
    private String city;
    //收结汇标识
    //0：不签约
    //1：签约
    private Integer signContractFlag;
    //状态
    //0：待提交
    //1：验证中；
    //2：已退回
    //3：已通过
    //4：已冻结
    private Integer status;
    //审核时间 格式（yyyy-MM-dd HH:mm:ss）
    private String checkTime;
    //备注说明
    private String remark;
    //成功/失败原因
    private String failReason;
    //0：二类户
    //1：一类户
    private Integer acctOrgType;
    //子账号
    private String subAcctNo;
    //手机号是否已验证通过
    //0：未验证
    //1：已验证
    private Integer phoneCheckedFlag;
    //签约时间 格式（yyyy-MM-dd）
    private String signContractTime;
    //合同编号
    private String contractNo;
    //营业执照 OCR 照片核对结果 0/1/2
    //0: (待核对)
    //1: 核对通过
    //2：核对不通过
    private Integer ocrRegnumComparisonResult;
    //法人身份证OCR 照片核对结果  0/1/2
    //0: (待核对)
    //1: 核对通过
    //2：核对不通过
    private Integer ocrIdcardComparisonResult;
    //跨境实名认证验证信息
    //用于展示认证通过失败可能的原因
    private String resultInfo;

}
